/*
 * Creates GroupChatViewModel for a ViewModelProvider from the group, friend and conversation
 * repositories held here. Any other requested class throws IllegalArgumentException.
 */
package cn.evbetec.app.ui.activity.group

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cn.evbetec.app.data.repository.IMChatConversationRepo
import cn.evbetec.app.data.repository.IMGroupRepo
import cn.evbetec.app.data.repository.IMUserFriendRepo

class GroupFriendViewModelFactory(
    private val groupRepo: IMGroupRepo,
    private val userFriendRepo: IMUserFriendRepo,
    private val chatConversationRepo: IMChatConversationRepo
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This accepts GroupChatViewModel or any supertype of it, which keeps the unchecked cast
        // below valid.
        if (modelClass.isAssignableFrom(GroupChatViewModel::class.java)) {
            return GroupChatViewModel(
                groupRepo,
                userFriendRepo,
                chatConversationRepo
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
