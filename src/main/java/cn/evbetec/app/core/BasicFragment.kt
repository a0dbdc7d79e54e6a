/*
 * Base fragment for screens hosted by an AppActivity. It gives each fragment its own AppViewModel,
 * built from the singleton repositories, and read access to the signed-in user.
 */
package cn.evbetec.app.core

import android.graphics.Color
import androidx.fragment.app.viewModels
import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.data.model.User
import cn.evbetec.app.data.repository.IMChatConversationRepo
import cn.evbetec.app.data.repository.IMGroupRepo
import cn.evbetec.app.data.repository.IMUserFriendRepo
import cn.evbetec.app.data.repository.IMUserGroupRepo

abstract class BasicFragment<A: AppActivity>: AppFragment<A>() {

    /**
     * Created lazily on first access and scoped to this fragment. The factory producer runs only
     * when the fragment's ViewModel store does not already hold an AppViewModel.
     */
    val appViewModel: AppViewModel by viewModels(factoryProducer = { getAppViewModelFactory() })

    /**
     * Read from AppUserManager on every access rather than cached. It is null whenever
     * AppUserManager has no user.
     */
    val currentUser: User?
        get() = AppUserManager.user

    fun resetStatusBarColor() {
        // requireActivity throws if the fragment is not attached, so call this only while
        // attached.
        requireActivity().window.statusBarColor = Color.WHITE
    }

    companion object {

        private fun getAppViewModelFactory(): AppViewModelFactory {
            return AppViewModelFactory(
                imUserFriendRepo = IMUserFriendRepo.getInstance(),
                imUserGroupRepo = IMUserGroupRepo.getInstance(),
                imGroupRepo = IMGroupRepo.getInstance(),
                imConversationRepo = IMChatConversationRepo.getInstance()
            )
        }
    }
}
