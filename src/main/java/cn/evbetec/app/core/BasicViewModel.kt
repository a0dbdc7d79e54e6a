/*
 * Both getCurrentUser overloads read AppUserManager.user; a call with no arguments resolves to the
 * open overload, not to the callback one.
 */
package cn.evbetec.app.core

import androidx.lifecycle.ViewModel
import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.data.model.User

open class BasicViewModel() : ViewModel() {
    /**
     * 获取当前用户信息
     */
    fun getCurrentUser(
        onUserLoaded: (User?) -> Unit = {}
    ): User? {
        val user = AppUserManager.user
        // The callback runs synchronously, before the same user is returned.
        onUserLoaded(user)
        return user
    }

    /**
     * 获取当前用户信息
     */
    open fun getCurrentUser(): User? {
        return AppUserManager.user
    }
}
