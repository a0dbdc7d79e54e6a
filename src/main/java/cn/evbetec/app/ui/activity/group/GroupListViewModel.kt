/*
 * A ViewModel that loads every group from IMGroupRepo.
 */
package cn.evbetec.app.ui.activity.group

import androidx.lifecycle.ViewModel
import cn.evbetec.app.data.entity.IMGroup
import cn.evbetec.app.data.repository.IMChatConversationRepo
import cn.evbetec.app.data.repository.IMGroupRepo

class GroupListViewModel(
    private val groupRepo: IMGroupRepo,
    private val chatConversationRepo: IMChatConversationRepo
) : ViewModel() {

    /**
     * As a suspend function, this must be called from a coroutine, and it returns the repository's
     * result as is.
     */
    suspend fun fetchAllGroups(): List<IMGroup> {
        val groups = groupRepo.getAllGroups()
        return groups
    }

}
