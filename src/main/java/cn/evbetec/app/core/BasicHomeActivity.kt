/*
 * Base for the home activity. It holds the pager and navigation adapters, binds to MessageService
 * and keeps the bound service reference, and reacts to EventBus events on the main thread.
 * initMessageService starts the binding and unbindMessageService releases it, with isServiceBound
 * stopping an unbind when nothing is bound. The handlers deal with app quit, which clears local
 * data and opens AuthPhoneActivity, with permission requests from the JS bridge, and with
 * user-info updates that refetch the profile or upload the push client id.
 */
package cn.evbetec.app.core

import cn.evbetec.app.ui.adapter.NavigationAdapter
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import androidx.lifecycle.lifecycleScope
import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.biz.BizLogger
import cn.evbetec.app.biz.chat.ChatLogger
import cn.evbetec.app.biz.fd
import cn.evbetec.app.data.AppDatabase
import cn.evbetec.app.event.UserUpdateInfoEvent
import cn.evbetec.app.event.UserUpdateType
import cn.evbetec.app.http.QueryHelper
import cn.evbetec.app.ui.activity.auth.AuthPhoneActivity
import com.hjq.base.BaseFragment
import com.hjq.base.FragmentPagerAdapter
import com.hjq.widget.util.ActivityManager
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import zw.jsbridge.bridgehandler.SaveImageBridgeHandler
import zw.jsbridge.event.AppQuitResultEvent
import zw.jsbridge.event.RequestPermissionEvent

abstract class BasicHomeActivity : BasicActivity() {

    var pagerAdapter: FragmentPagerAdapter<BaseFragment<*>>? = null
    var navigationAdapter: NavigationAdapter? = null

    // MessageService 连接相关
    var messageService: MessageService? = null
    var isServiceBound = false
    /**
     * messageService is filled only when the system delivers the binder. It stays null between
     * bindService and onServiceConnected, and it becomes null again after a disconnect.
     */
    val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // The cast expects MessageService to return its LocalBinder. Any other binder type
            // throws ClassCastException here.
            val binder = service as MessageService.LocalBinder
            messageService = binder.getService()
            fd("MessageService connected")
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            messageService = null
            fd("MessageService disconnected")
        }
    }

    fun getGtPushPayload() {
        val intent = intent
        if (intent.hasExtra("payload")) {
            BizLogger.logDebug("payload = ", intent.getStringExtra("payload"))
        }
    }

    fun initMessageService() {
        // 启动并绑定 service
        val intent = Intent(this, MessageService::class.java)
        bindService(intent, serviceConnection, BIND_AUTO_CREATE)
        // Set as soon as the bind is requested, before any connection arrives, so
        // unbindMessageService can release the binding even if onServiceConnected never ran.
        isServiceBound = true
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun isInitSoftKeyboard(): Boolean {
        return true
    }

    fun unbindMessageService() {
        // Android throws IllegalArgumentException when unbinding a connection that is not
        // registered, so the flag keeps this from running twice.
        if (isServiceBound) {
            unbindService(serviceConnection)
            isServiceBound = false
        }
    }

    /**
     * 应用程序 退出
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAppQuitResultEvent(event: AppQuitResultEvent) {
        // Runs in lifecycleScope, so the work is cancelled if this activity is destroyed before it
        // finishes.
        lifecycleScope.launch {
            val userId = AppUserManager.user?.id
            // A logged-in user's database is cleared and then closed before the session is
            // removed. With no user id, only the session state is removed.
            if (userId != null) {
                ChatLogger.logWithInt("logout -> userId = ", userId)
                AppDatabase.clearAllData()
                AppDatabase.closeDatabase()
                AppUserManager.removeAll()
                startActivity(AuthPhoneActivity::class.java)
                ActivityManager.getInstance().finishAllActivities(AuthPhoneActivity::class.java)
            } else {
                // 表示用户未登录
                AppUserManager.removeAll()
                startActivity(AuthPhoneActivity::class.java)
                ActivityManager.getInstance().finishAllActivities(AuthPhoneActivity::class.java)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRequestPermissionEvent(event: RequestPermissionEvent) {
        // Only REQUEST_CODE_SAVE_IMAGE (1001) is handled; events with any other code are ignored.
        if (event.requestCode == SaveImageBridgeHandler.REQUEST_CODE_SAVE_IMAGE) {
            permission.PermissionHelper.requestPermissions(
                this,
                event.permissions,
                event.requestCode
            )
        }
    }

    /**
     * 用户信息更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onUserUpdateInfoEvent(event: UserUpdateInfoEvent) {
        when (event.type) {
            UserUpdateType.MOBILE -> {
                lifecycleScope.launch {
                    fetchUserInfo()
                }
            }
            UserUpdateType.CID -> {
                val userClientId = event.data as? String
                // A missing or non-String payload leaves the handler without any upload.
                if (userClientId == null) return
                fd("UserUpdateInfoEvent CID = $userClientId")
                // Both callbacks only log the outcome, and the returned client id is not stored
                // anywhere.
                QueryHelper.uploadUserClientId(
                    userClientId,
                    { onUserClientIdReceived(it) },
                    { onUserClientIdQueryFailed(it) }
                )
            }
            else -> {
                // Any other update type is only logged.
                fd("UserUpdateInfoEvent type = ${event.type}")
            }
        }
    }

    companion object {

        private fun onUserClientIdReceived(userClientId: String) {
            fd("queryUserClientId -> $userClientId")
        }

        private fun onUserClientIdQueryFailed(exception: Exception?) {
            fd("queryUserClientId -> $exception")
        }
    }
}
