/*
 * Lets ViewModelProvider build GroupChatViewModel with its two repositories; create accepts that
 * class or any supertype of it and throws IllegalArgumentException for every other request.
 */
package cn.evbetec.app.ui.activity.group.msgs

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import cn.evbetec.app.data.repository.IMChatConversationRepo
import cn.evbetec.app.data.repository.IMGroupRepo

class GroupChatViewModelFactory(
    private val imGroupRepo: IMGroupRepo,
    private val imChatConversationRepo: IMChatConversationRepo
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(GroupChatViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return GroupChatViewModel(imGroupRepo, imChatConversationRepo) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
