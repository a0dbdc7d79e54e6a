/*
 * Creates GroupListViewModel for a ViewModelProvider from the group and conversation repositories
 * held here. Any other requested class throws IllegalArgumentException.
 */
package cn.evbetec.app.ui.activity.group

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cn.evbetec.app.data.repository.IMChatConversationRepo
import cn.evbetec.app.data.repository.IMGroupRepo

class GroupListViewModelFactory(
    private val groupRepo: IMGroupRepo,
    private val chatConversationRepo: IMChatConversationRepo
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This accepts GroupListViewModel or any of its supertypes.
        if (modelClass.isAssignableFrom(GroupListViewModel::class.java)) {
            return GroupListViewModel(
                groupRepo,
                chatConversationRepo
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
