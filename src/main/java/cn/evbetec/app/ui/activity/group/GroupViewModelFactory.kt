/*
 * Supplies GroupViewModel to a ViewModelProvider from the group, conversation and chat log
 * repositories, in the same order as GroupProfileViewModelFactory. A request for any other class
 * makes create throw IllegalArgumentException.
 */
package cn.evbetec.app.ui.activity.group

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import cn.evbetec.app.data.repository.IMChatConversationRepo
import cn.evbetec.app.data.repository.IMChatLogRepo
import cn.evbetec.app.data.repository.IMGroupRepo

class GroupViewModelFactory(
    private val imGroupRepo: IMGroupRepo,
    private val imChatConversationRepo: IMChatConversationRepo,
    private val imChatLogRepo: IMChatLogRepo,
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A supertype request such as ViewModel also passes this check and receives a
        // GroupViewModel.
        if (modelClass.isAssignableFrom(GroupViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return GroupViewModel(imGroupRepo, imChatConversationRepo, imChatLogRepo) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
