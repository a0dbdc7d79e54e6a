/*
 * Keeps whether AppUserManager's current user still needs verification as LiveData: seeded when
 * the view model is created, refreshed by each getCurrentUser call, and null when there is no
 * user.
 */
package cn.evbetec.app.ui.activity.xhome.me

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.data.model.User

class MeViewModel : ViewModel() {

    private val _authStatus = MutableLiveData<Boolean?>(AppUserManager.user?.needAuth())

    /** True while the current user still needs real-name verification. */
    val authStatus: LiveData<Boolean?> = _authStatus

    fun getCurrentUser(): User? {
        val user = AppUserManager.user
        _authStatus.value = user?.needAuth()
        return user
    }
}
