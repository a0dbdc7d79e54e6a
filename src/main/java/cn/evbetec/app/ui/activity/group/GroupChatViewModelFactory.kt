/*
 * Builds GroupChatUserFriendViewModel from the friend repository for a ViewModelProvider; a
 * request for any other class, GroupChatViewModel included, makes create throw
 * IllegalArgumentException.
 */
package cn.evbetec.app.ui.activity.group

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import cn.evbetec.app.data.repository.IMUserFriendRepo

class GroupChatViewModelFactory(private val imUserFriendRepo: IMUserFriendRepo) :
    ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also matches a request for a supertype such as ViewModel itself.
        if (modelClass.isAssignableFrom(GroupChatUserFriendViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return GroupChatUserFriendViewModel(imUserFriendRepo) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
