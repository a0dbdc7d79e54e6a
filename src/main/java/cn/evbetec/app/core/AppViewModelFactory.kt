/*
 * Builds AppViewModel instances for a ViewModelProvider, passing in the four chat repositories
 * that the factory was constructed with.
 */
package cn.evbetec.app.core

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cn.evbetec.app.data.repository.IMChatConversationRepo
import cn.evbetec.app.data.repository.IMGroupRepo
import cn.evbetec.app.data.repository.IMUserFriendRepo
import cn.evbetec.app.data.repository.IMUserGroupRepo

class AppViewModelFactory(
    private val imUserFriendRepo: IMUserFriendRepo,
    private val imUserGroupRepo: IMUserGroupRepo,
    private val imGroupRepo: IMGroupRepo,
    private val imConversationRepo: IMChatConversationRepo
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom is also true when the requested class is a supertype of AppViewModel,
        // such as ViewModel itself, so those requests also receive an AppViewModel.
        if (modelClass.isAssignableFrom(AppViewModel::class.java)) {
            return AppViewModel(
                imUserFriendRepo,
                imUserGroupRepo,
                imGroupRepo,
                imConversationRepo
            ) as T
        }
        // Any other requested class ends here, so this factory can only serve AppViewModel.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
