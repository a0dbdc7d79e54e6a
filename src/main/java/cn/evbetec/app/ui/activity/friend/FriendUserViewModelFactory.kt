/*
 * Supplies a ViewModelProvider with FriendUserViewModel instances, and each one gets the single
 * IMUserFriendRepo given to this factory.
 */
package cn.evbetec.app.ui.activity.friend

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cn.evbetec.app.data.repository.IMUserFriendRepo

class FriendUserViewModelFactory(private val userFriendRepository: IMUserFriendRepo) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype, such as ViewModel itself.
        if (modelClass.isAssignableFrom(FriendUserViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return FriendUserViewModel(userFriendRepository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
