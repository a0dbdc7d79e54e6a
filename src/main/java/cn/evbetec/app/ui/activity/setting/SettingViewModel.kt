/*
 * Exposes AppUserManager's youth-mode flag as LiveData and offers two logout paths. The flag
 * itself lives in AppUserManager; the LiveData only holds a copy, which is reloaded on
 * construction and after each update.
 */
package cn.evbetec.app.ui.activity.setting

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.biz.chat.ChatLogger
import cn.evbetec.app.data.AppDatabase

class SettingViewModel : ViewModel() {
    /**
     * 是否开启青少年模式
     */
    private val mutableYouthMode = MutableLiveData<Boolean>()
    val youthMode: LiveData<Boolean> = mutableYouthMode

    /**
     * The JVM name avoids a clash with the getter generated for the youthMode property.
     */
    @JvmName("getYouthModeLiveData")
    fun getYouthMode(): LiveData<Boolean> {
        return youthMode
    }

    suspend fun logout() {
        val maybeUser = AppUserManager.user
        if (maybeUser != null) {
            val userId = maybeUser.id
            ChatLogger.logWithInt("logout -> userId = ", userId)
            AppDatabase.closeDatabase()
        }
        // Runs whether or not a user is present.
        AppUserManager.removeAll()
    }

    suspend fun logoutClearUser() {
        val maybeUser = AppUserManager.user
        if (maybeUser != null) {
            val userId = maybeUser.id
            ChatLogger.logWithInt("logout -> userId = ", userId)
            // Unlike logout, this wipes the database contents before closing it.
            AppDatabase.clearAllData()
            AppDatabase.closeDatabase()
        }
        AppUserManager.removeAll()
    }

    fun updateYouthMode(enabled: Boolean) {
        AppUserManager.isYouthMode = enabled
        refreshYouthMode()
    }

    /**
     * 刷新青少年模式的值
     */
    fun refreshYouthMode() {
        // LiveData.value may only be set on the main thread.
        mutableYouthMode.value = AppUserManager.isYouthMode
    }

    init {
        refreshYouthMode()
    }
}
