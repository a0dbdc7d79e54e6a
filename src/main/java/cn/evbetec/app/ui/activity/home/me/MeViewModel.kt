/*
 * Publishes whether the signed-in user still needs verification and whether youth mode is on. Both
 * values are read from AppUserManager when the view model is built and again on each refreshUser
 * call. MeViewModelFactory creates it with no arguments and rejects other classes.
 */
package cn.evbetec.app.ui.activity.home.me

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.data.model.User

/**
 * The signed-in user of the me page, with its verification and youth-mode state.
 */
class MeViewModel : ViewModel() {

    private val _needAuthLive = MutableLiveData<Boolean?>()
    val needAuthLive: LiveData<Boolean?> = _needAuthLive

    private val _youthModeLive = MutableLiveData<Boolean?>()
    val youthModeLive: LiveData<Boolean?> = _youthModeLive

    init {
        refreshUser()
    }

    fun currentUser(): User? = AppUserManager.user

    /** Re-reads the stored user and youth-mode flag and publishes them. */
    fun refreshUser() {
        // With no signed-in user this publishes null, not false.
        _needAuthLive.value = currentUser()?.needAuth()
        _youthModeLive.value = AppUserManager.isYouthMode
    }
}

class MeViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Also matches when a supertype of MeViewModel is requested.
        if (modelClass.isAssignableFrom(MeViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return MeViewModel() as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
