/*
 * Builds ContactV2ViewModel with the friend and group repositories for a ViewModelProvider.
 */
package cn.evbetec.app.ui.activity.contact

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cn.evbetec.app.data.repository.IMGroupRepo
import cn.evbetec.app.data.repository.IMUserFriendRepo

class ContactV2ViewModelFactory(
    private val imUserFriendRepo: IMUserFriendRepo,
    private val imGroupRepo: IMGroupRepo
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any requested class that ContactV2ViewModel can be assigned to gets a new instance.
        // Every other class throws.
        if (modelClass.isAssignableFrom(ContactV2ViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return ContactV2ViewModel(
                imUserFriendRepo,
                imGroupRepo
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
