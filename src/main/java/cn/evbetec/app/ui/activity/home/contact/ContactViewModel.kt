/*
 * Reads friends and groups from the two repositories on Dispatchers.IO. Grouping by letter,
 * sorting and building a Cursor run on Dispatchers.Default through a ContactProcessor bound to the
 * friend repository. fetchLetterGroups and fetchLetterContacts each call fetchFriends, so every
 * call reads the database again; nothing is cached here.
 */
package cn.evbetec.app.ui.activity.home.contact

import android.content.Context
import android.database.Cursor
import cn.evbetec.app.biz.contact.ContactProcessor
import cn.evbetec.app.core.BasicViewModel
import cn.evbetec.app.data.entity.IMGroup
import cn.evbetec.app.data.entity.IMUserFriend
import cn.evbetec.app.data.repository.IMGroupRepo
import cn.evbetec.app.data.repository.IMUserFriendRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Friends and groups of the contact page, read from the local database off the main thread.
 */
class ContactViewModel(
    private val imUserFriendRepo: IMUserFriendRepo,
    private val imGroupRepo: IMGroupRepo
) : BasicViewModel() {

    private val contactProcessor = ContactProcessor(imUserFriendRepo)

    suspend fun fetchFriends(): List<IMUserFriend> = withContext(Dispatchers.IO) { imUserFriendRepo.getAllFriends() }

    suspend fun fetchLetterGroups(): List<ContactProcessor.LetterContactGroup> =
        withContext(Dispatchers.Default) { contactProcessor.groupContactsByAlphabet(fetchFriends()) }

    suspend fun fetchLetterContacts(): List<IMUserFriend> =
        withContext(Dispatchers.Default) { contactProcessor.sortContactsByAlphabetPrecomputed(fetchFriends()) }

    suspend fun getAllGroups(): List<IMGroup> = withContext(Dispatchers.IO) { imGroupRepo.getAllGroups() }

    /**
     * Builds the cursor from the list it is given, without reading the repository.
     */
    suspend fun buildCursor(friends: List<IMUserFriend>, context: Context): Cursor =
        withContext(Dispatchers.Default) { contactProcessor.convertToCursor(friends) }
}
