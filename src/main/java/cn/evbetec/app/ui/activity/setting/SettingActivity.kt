/*
 * Settings screen that shows the cache size, notification status and youth-mode status, and
 * handles taps on those rows and on logout. This activity is the one click listener for all rows,
 * and it picks a branch by comparing the tapped view with each lazily found SettingBar.
 * Notification status is read again in every onResume, so the row is current after the user
 * returns from system settings. Youth-mode text comes from the view model's LiveData, and onResume
 * asks the view model to refresh it. Logout sends the logout and client-ID deletion requests, then
 * clears user data through the view model and restarts at the phone login screen.
 */
package cn.evbetec.app.ui.activity.setting

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import cn.evbetec.app.R
import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.biz.fd
import cn.evbetec.app.biz.BizLogger.logDebug
import cn.evbetec.app.core.AppActivity
import cn.evbetec.app.http.api.Home_DelAppClient
import cn.evbetec.app.http.api.PlayerUser_Logout
import cn.evbetec.app.http.glide.GlideApp
import cn.evbetec.app.ui.activity.auth.AuthPhoneActivity
import cn.evbetec.app.ui.activity.youth.YouthSettingActivity
import com.hjq.base.BaseDialog
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.hjq.widget.dialog.MessageDialog
import com.hjq.widget.layout.SettingBar
import com.hjq.widget.util.ActivityManager
import com.hjq.widget.util.CacheDataManager
import com.hjq.widget.view.SwitchButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 *    desc   : 设置界面
 */
class SettingActivity : AppActivity(), SwitchButton.OnCheckedChangeListener, View.OnClickListener {

    private val viewModel: SettingViewModel by viewModels()

    /**
     * These lookups are nullable, so if the layout has no such id, the ?. calls below skip that
     * row without error.
     */
    private val sbCleanCache: SettingBar? by lazy { findViewById(R.id.sb_setting_cache) }
    private val abExit: SettingBar? by lazy { findViewById(R.id.sb_setting_exit) }
    private val sbSwitchNotification: SettingBar? by lazy {
        findViewById(R.id.sb_setting_notification)
    }
    /**
     * Unlike the other rows, this one is asserted non-null, so a layout without sb_youth_mode
     * throws when initView first touches it.
     */
    private val sbYouth: SettingBar by lazy { findViewById<SettingBar>(R.id.sb_youth_mode)!! }

    /**
     * Reads the system setting on each call and caches nothing, which is why onResume checks it
     * again.
     */
    private fun checkNotificationPermission(): Boolean {
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        return notificationManager.areNotificationsEnabled()
    }

    /**
     * 跳转到应用的通知设置页面
     */
    private fun openNotificationSettings() {
        val intent = Intent().apply {
            // These open this app's notification page.
            action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
            // Starts the settings page in its own task.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        startActivity(intent)
    }

    override fun getLayoutId(): Int {
        return R.layout.setting_activity
    }

    override fun initData() {
        // 获取应用的缓存大小
        sbCleanCache?.setRightText(CacheDataManager.getTotalCacheSize(this))
    }

    override fun initView() {
        sbCleanCache?.setOnClickListener(this)
        abExit?.setOnClickListener(this)
        sbSwitchNotification?.setOnClickListener(this)
        sbYouth.setOnClickListener(this)
        // The observer is tied to this activity's lifecycle, so the youth row text changes only
        // when youthMode emits a value while the activity is active.
        viewModel.youthMode.observe(
                this,
                FunctionObserver<Boolean> { enabled ->
                    sbYouth.setRightText(if (enabled) "已开启" else "未开启")
                }
        )
    }

    override fun onCheckedChanged(button: SwitchButton, checked: Boolean) {

        toast(checked)
    }

    override fun onClick(view: View) {
        // Each branch compares the tapped view with a row by equality, and a null row never
        // matches a real view; unmatched views fall through to else.
        when (view) {
            sbCleanCache -> {
                // Glide requires clearMemory on the main thread and clearDiskCache off it, so the
                // memory cache is cleared here and the disk work runs on IO.
                GlideApp.get(this).clearMemory()
                lifecycleScope.launch(Dispatchers.IO) {
                    // 清除缓存
                    CacheDataManager.clearAllCache(this@SettingActivity)
                    GlideApp.get(this@SettingActivity).clearDiskCache()
                    // The size is measured again after clearing so the row shows what remains, and
                    // the UI update has to run on Main.
                    withContext(Dispatchers.Main) {
                        sbCleanCache?.setRightText(CacheDataManager.getTotalCacheSize(this@SettingActivity))
                    }
                }
            }

            abExit -> {
                // 退出登录
                MessageDialog.Builder(this).setTitle("您确定退出?")
                        .setMessage(getString(R.string.tips_logout))
                        .setConfirm(getString(R.string.widget_common_confirm))
                        .setCancel(getString(R.string.widget_common_cancel))
                        .setListener(object : MessageDialog.OnListener {
                            override fun onConfirm(dialog: BaseDialog) {
                                // 点击登出
                                EasyHttp.get(this@SettingActivity).api(PlayerUser_Logout())
                                        .request(object : HttpCallbackProxy<Unit>(this@SettingActivity) {})
                                // 删除CID
                                val clientID = AppUserManager.clientId
                                // No deletion request is sent when the stored client ID is null or
                                // empty.
                                if (!clientID.isNullOrEmpty()) {
                                    EasyHttp.post(this@SettingActivity)
                                            .api(Home_DelAppClient().setClientId(clientID))
                                            .request(object :
                                                    HttpCallbackProxy<Unit>(this@SettingActivity) {
                                                override fun onHttpSuccess(response: Unit) {
                                                    fd("删除用户 CID 成功")
                                                }

                                                override fun onHttpFail(throwable: Throwable) {
                                                    logDebug("删除用户 CID 失败: ", throwable.message)
                                                }
                                            })
                                }

                                // The two requests above are only queued, not awaited, so this
                                // coroutine starts right away. After clearing user data and a 500
                                // ms pause, it opens AuthPhoneActivity and finishes every other
                                // activity, leaving the login screen as the only one.
                                lifecycleScope.launch {
                                    // 使用 ViewModel 的方法清除数据
                                    viewModel.logoutClearUser()
                                    delay(500)
                                    // 切换登录界面
                                    startActivity(AuthPhoneActivity::class.java)
                                    // 销毁所有 Activity
                                    ActivityManager.getInstance()
                                            .finishAllActivities(AuthPhoneActivity::class.java)
                                }
                            }

                            override fun onCancel(dialog: BaseDialog) {
                                // 取消操作
                            }
                        }).show()
            }

            sbSwitchNotification -> {
                // If notifications are already enabled, the tap does nothing. Otherwise the user
                // is sent to system settings, and onResume updates the row text when they come
                // back.
                if (checkNotificationPermission()) {
                    return
                }
                openNotificationSettings()
            }

            sbYouth -> {
                startActivity(Intent(this, YouthSettingActivity::class.java))
            }

            else -> {}
        }
    }

    /**
     * Runs when the screen first appears and on every return from notification settings or the
     * youth screen, so both status rows reflect any changes made there.
     */
    override fun onResume() {
        super.onResume()
        val notification = checkNotificationPermission()
        sbSwitchNotification?.setRightText(if (notification) "已开启" else "未开启")
        viewModel.refreshYouthMode()
    }
}
