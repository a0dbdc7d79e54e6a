/*
 * Builds a ContactViewModel from the two repositories it holds and throws IllegalArgumentException
 * for any other requested class.
 */
package cn.evbetec.app.ui.activity.home.contact

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cn.evbetec.app.data.repository.IMGroupRepo
import cn.evbetec.app.data.repository.IMUserFriendRepo

class ContactViewModelProviderFactory(
    private val imUserFriendRepo: IMUserFriendRepo,
    private val imGroupRepo: IMGroupRepo
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom is also true when a supertype such as ViewModel itself is requested,
        // and a ContactViewModel is returned then too.
        if (modelClass.isAssignableFrom(ContactViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return ContactViewModel(imUserFriendRepo, imGroupRepo) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
