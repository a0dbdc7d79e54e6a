/*
 * Supplies contact data to the screen. Friends are turned into a Cursor through ContactProcessor,
 * and groups come straight from the group repository.
 */
package cn.evbetec.app.ui.activity.contact

import android.database.Cursor
import cn.evbetec.app.biz.contact.ContactProcessor
import cn.evbetec.app.core.BasicViewModel
import cn.evbetec.app.data.entity.IMGroup
import cn.evbetec.app.data.entity.IMUserFriend
import cn.evbetec.app.data.repository.IMGroupRepo
import cn.evbetec.app.data.repository.IMUserFriendRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ContactV2ViewModel(
    private val imUserFriendRepo: IMUserFriendRepo,
    private val imGroupRepo: IMGroupRepo
) :
    BasicViewModel() {

    private val contactProcessor = ContactProcessor(imUserFriendRepo)

    suspend fun convertToCursor(userFriends: List<IMUserFriend>): Cursor {
        // The conversion runs on Dispatchers.Default, so the calling thread is not held while the
        // cursor is built.
        return withContext(Dispatchers.Default) {
            contactProcessor.convertToCursor(userFriends)
        }
    }

    suspend fun getAllGroups(): List<IMGroup> {
        return imGroupRepo.getAllGroups()
    }

}
