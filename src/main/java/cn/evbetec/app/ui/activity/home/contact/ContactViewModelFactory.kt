/*
 * Supplies the contact screen's ViewModel factory as a no-argument function that builds a
 * ContactViewModelProviderFactory from the shared friend and group repository instances on each
 * call.
 */
package cn.evbetec.app.ui.activity.home.contact

import androidx.lifecycle.ViewModelProvider

import cn.evbetec.app.data.repository.IMGroupRepo
import cn.evbetec.app.data.repository.IMUserFriendRepo

internal object ContactViewModelFactory : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        return ContactViewModelProviderFactory(
            IMUserFriendRepo.getInstance(),
            IMGroupRepo.getInstance()
        )
    }
}
