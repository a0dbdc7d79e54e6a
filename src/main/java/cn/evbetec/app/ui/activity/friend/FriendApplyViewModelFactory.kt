/*
 * Supplies a ViewModelProvider with FriendApplyViewModel instances, and each one gets the single
 * IMUserGroupRepo given to this factory.
 */
package cn.evbetec.app.ui.activity.friend

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cn.evbetec.app.data.repository.IMUserGroupRepo

class FriendApplyViewModelFactory(private val userGroupRepository: IMUserGroupRepo) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(FriendApplyViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return FriendApplyViewModel(userGroupRepository) as T
        }
        // Reached for any class that FriendApplyViewModel cannot be assigned to, so using the
        // wrong factory fails when the ViewModel is created.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
