/*
 * Clears login state: when a user id exists it is logged and the app database is closed on the IO
 * dispatcher, then all user data is removed either way.
 */
package cn.evbetec.app.ui.activity.user

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.biz.fd
import cn.evbetec.app.data.AppDatabase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RemoveViewModel : ViewModel() {


    //退出登录
    fun logout() {
        val userId: Number? = AppUserManager.user?.id
        if (userId != null) {
            fd("logout -> userId = ${userId.toInt()}")
            // The launch does not wait, so removeAll below may run before closeDatabase finishes.
            viewModelScope.launch(Dispatchers.IO) {
                AppDatabase.closeDatabase()
            }
        }
        AppUserManager.removeAll()
    }

}
