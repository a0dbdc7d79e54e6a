/*
 * Runs the home screen: a ViewPager with a conversation tab and a me tab, kept in step with a
 * bottom RecyclerView menu. initView builds the menu. initData then builds the pager, routes the
 * launch intent to a tab, starts usage tracking, and calls getGtPushPayload and
 * initMessageService. Menu taps reach the pager through onNavigationItemSelected, while intents
 * and restored state go through switchFragment, which moves both. MessageService runs between
 * onStart and onStop and is restarted or reconnected when SignalR reports no connection; EventBus
 * events drive badges, group reloads and youth mode limits.
 */
package cn.evbetec.app.ui.activity.xhome

import cn.evbetec.app.ui.adapter.NavigationAdapter
import cn.evbetec.app.ui.adapter.NavigationAdapter.NavigationItem
import cn.evbetec.app.ui.adapter.NavigationAdapter.NavigationListener
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import androidx.activity.viewModels
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cn.evbetec.app.R
import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.biz.fd
import cn.evbetec.app.core.AppConfigVersion
import cn.evbetec.app.core.AppFragment
import com.hjq.base.BaseFragment
import cn.evbetec.app.core.BasicHomeActivity
import cn.evbetec.app.core.MessageService
import cn.evbetec.app.event.ApproachingDailyLimitEvent
import cn.evbetec.app.event.ConnectionStatusEvent
import cn.evbetec.app.event.GroupUpdateListEvent
import cn.evbetec.app.event.ReachedDailyLimitEvent
import cn.evbetec.app.event.TabRedNoticeEvent
import cn.evbetec.app.other.ClickGuard
import cn.evbetec.app.signalr.SignalrManager
import cn.evbetec.app.ui.activity.xhome.conversation.ConversationFragment
import cn.evbetec.app.ui.activity.xhome.me.MeFragment
import cn.evbetec.app.ui.activity.youth.YouthSettingActivity
import com.gyf.immersionbar.ImmersionBar
import com.hjq.base.BaseDialog
import com.hjq.base.FragmentPagerAdapter
import com.hjq.base.R as BaseR
import com.hjq.widget.dialog.MessageDialog
import com.hjq.widget.dialog.NoRemindMessageDialog
import com.hjq.widget.util.ActivityManager
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import usage.UsageTimeLifecycleObserver
import zw.signalr.enums.ConnectionStatus
import kotlin.jvm.JvmOverloads

class HomeActivity : BasicHomeActivity(), NavigationListener {
    @Suppress("DEPRECATION")
    companion object {
        private const val INTENT_KEY_IN_FRAGMENT_INDEX = "fragmentIndex"
        private const val INTENT_KEY_IN_FRAGMENT_CLASS = "fragmentClass"

        /**
         * The fragment class travels as a Serializable extra that onNewIntent maps to a tab;
         * passing null leaves it out, so no tab switch happens. A non-Activity context gets
         * FLAG_ACTIVITY_NEW_TASK, which Android requires to start an activity from there.
         */
        @JvmOverloads
        fun start(context: Context, fragmentClass: Class<out AppFragment<*>>? = ConversationFragment::class.java) {
            val intent = Intent(context, HomeActivity::class.java)
            if (fragmentClass != null) {
                intent.putExtra(INTENT_KEY_IN_FRAGMENT_CLASS, fragmentClass)
            }
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Set when the prompt is shown and never cleared, so it appears at most once per activity
     * instance although onResume checks every time.
     */
    private var isNotificationDialogShown = false
    override fun isRegisterEventBus() = true

    private val viewModel: HomeViewModel by viewModels()

    /**
     * Looked up on first use and cached; being nullable, a missing view turns each use into a
     * no-op.
     */
    private val viewPager: ViewPager? by lazy {
        findViewById(R.id.vp_home_pager)
    }

    private val navigationView: RecyclerView? by lazy {
        findViewById(R.id.rv_home_navigation)
    }


    /**
     * Created in initData; onResume's youth mode check and onDestroy both use it, so they rely on
     * initData having run.
     */
    private lateinit var usageTimeLifecycleObserver: UsageTimeLifecycleObserver

    override fun getLayoutId(): Int {
        return R.layout.home_activity
    }

    override fun initView() {
        val navigationAdapter = NavigationAdapter(this)
        navigationAdapter.addItem(
            NavigationItem(
                navigationAdapter.getString(R.string.home_nav_chat),
                ContextCompat.getDrawable(this, R.drawable.home_menu_chat_selector)
            )
        )

        navigationAdapter.addItem(
            NavigationItem(
                navigationAdapter.getString(R.string.home_nav_me),
                ContextCompat.getDrawable(this, R.drawable.home_menu_mine_selector)
            )
        )
        navigationAdapter.listener = this
        navigationView?.adapter = navigationAdapter
        navigationAdapter.selectDefault(2)

        this.navigationAdapter = navigationAdapter
    }

    override fun createStatusBarConfig(): ImmersionBar {
        return super.createStatusBarConfig()
            .navigationBarColor(BaseR.color.white)
    }

    override fun initData() {
        val adapter = FragmentPagerAdapter<BaseFragment<*>>(this)
        adapter.addFragment(ConversationFragment())
        adapter.addFragment(MeFragment())
        viewPager?.setAdapter(adapter)
        pagerAdapter = adapter

        // Routes the launch intent like a later one: a fragmentClass extra picks that tab,
        // otherwise the pager stays on item 0.
        onNewIntent(intent)

        val prefs = getSharedPreferences("app_usage", MODE_PRIVATE)
        usageTimeLifecycleObserver = UsageTimeLifecycleObserver(prefs)
        lifecycle.addObserver(usageTimeLifecycleObserver)

        getGtPushPayload()
        initMessageService()
    }

    override fun isInitSoftKeyboard(): Boolean {
        return true
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // getInt yields 0 when nothing was saved, so restore falls back to the conversation tab;
        // switchFragment also resyncs the menu.
        switchFragment(savedInstanceState.getInt(INTENT_KEY_IN_FRAGMENT_INDEX))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        viewPager?.let {
            outState.putInt(INTENT_KEY_IN_FRAGMENT_INDEX, it.currentItem)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val bundle = intent.extras
        if (bundle != null) {
            // Only intents with a fragmentClass extra switch tabs and reread the push payload; any
            // other intent is ignored here.
            if (bundle.containsKey(INTENT_KEY_IN_FRAGMENT_CLASS)) {
                pagerAdapter?.let {
                    // getFragmentIndex turns the class into a pager position; a result outside
                    // 0..2 is dropped by switchFragment.
                    switchFragment(it.getFragmentIndex(getSerializable(INTENT_KEY_IN_FRAGMENT_CLASS)))
                }
                getGtPushPayload()
            }
        }
    }

    /**
     * Menu taps land here: positions 0 to 2 move the pager and return true, others return false;
     * unlike switchFragment it never calls selectItem.
     */
    override fun onNavigationItemSelected(position: Int): Boolean {
        when (position) {
            0, 1, 2 -> {
                viewPager?.setCurrentItem(position)
                return true
            }
            else -> {
                return false
            }
        }
    }

    /**
     * Used for intent routing and state restore, where the menu highlight must be moved too; other
     * positions are ignored.
     */
    private fun switchFragment(position: Int) {
        when (position) {
            0, 1, 2 -> {
                viewPager?.setCurrentItem(position)
                navigationAdapter?.selectItem(position)
            }
            else -> {}
        }
    }

    /**
     * The prompt appears only if notifications are off, the user has not opted out and it has not
     * yet been shown here.
     */
    fun checkNotification() {
        if (isNotificationDialogShown || AppUserManager.isDontShowNotificationPrompt) {
            return // 如果对话框已经显示或用户不希望显示弹窗，则退出
        }

        // 检查通知权限是否已开启
        val notificationManager = NotificationManagerCompat.from(this)
        if (!notificationManager.areNotificationsEnabled()) {
            // 如果通知权限未开启，显示对话框
            NoRemindMessageDialog.Builder(this).setTitle("请求通知权限").setMessage("您的通知权限已关闭，无法接收通知消息，请前往开启")
                .setConfirm("去设置").setCancel("取消")
                .setNoRemindVisible(true) // 显示不再提醒
                // 设置点击按钮后不关闭对话框
                .setAutoDismiss(false).setListener(object : NoRemindMessageDialog.OnListener {
                    override fun onCancel(dialog: BaseDialog?) {
                        dialog?.dismiss()

                    }

                    // Opens this app's notification settings page by package name, then dismisses
                    // the dialog itself since auto dismiss is off.
                    override fun onConfirm(dialog: BaseDialog?) {
                        val intent = Intent()
                        intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK // 设置为新任务
                        startActivity(intent) // 启动设置页面

                        dialog?.dismiss()
                    }

                    // Stored in AppUserManager, so every later checkNotification returns at its
                    // first test.
                    override fun onNoRemind(dialog: BaseDialog?) {
                        // 用户不希望再显示弹窗
                        AppUserManager.isDontShowNotificationPrompt = true
                        dialog?.dismiss()

                    }
                }).show()
            isNotificationDialogShown = true
        }
    }

    override fun onResume() {
        super.onResume()

        if (!AppConfigVersion.INSTANCE.isReview) {
            checkNotification()
        }
        // Each resume checks the SignalR link, so coming back restarts or reconnects the message
        // service if the link dropped meanwhile.
        fd("MessageService check connection status onResume")
        // check connection status
        if (SignalrManager.isNotConnected()) {
            handleDisconnected()
        }

        // At night in youth mode the dialog hides its cancel button and cannot be dismissed
        // otherwise; either button closes the activity.
        if (AppUserManager.isYouthMode) {
            if (usageTimeLifecycleObserver.isNightTime()) {
                MessageDialog.Builder(this).setTitle("青少年模式").setMessage("当前是夜间时间，请注意休息！")
                    .setConfirm(getString(R.string.widget_common_confirm))
                    .setCancel(getString(R.string.widget_common_cancel)).setAutoDismiss(false).setCancelable(false).setCancelVisible(false).setListener(object : MessageDialog.OnListener {
                        override fun onCancel(dialog: BaseDialog?) {
                            finish()
                        }

                        override fun onConfirm(dialog: BaseDialog?) {
                            finish()
                        }
                    }).show()
            }
        }
    }

    /**
     * With messageService null it starts MessageService, otherwise it asks that instance to
     * reconnect; shared by onResume and DISCONNECTED events.
     */
    private fun handleDisconnected() {
        if (messageService == null) {
            fd("MessageService is not running, starting service")
            startService(Intent(this, MessageService::class.java))
        } else {
            fd("MessageService is running, attempting to reconnect")
            messageService?.reconnect()
        }
    }

    override fun onBackPressed() {
        // Until ClickGuard.isOnDoubleClick(1500) passes, back only shows the exit hint.
        if (!ClickGuard.isOnDoubleClick(1500)) {
            toast(R.string.home_exit_hint)
            return
        }
        // 退到桌面
        moveTaskToBack(false)
        // Every activity is finished 300 ms after the task is moved to the back.
        postDelayed({
            // 销毁掉所有的界面
            ActivityManager.getInstance().finishAllActivities()
        }, 300)
    }

    override fun onStart() {
        // Starting MessageService here and stopping it in onStop ties the service to the activity
        // being visible.
        super.onStart()
        registerEventBus()
        // 启动服务
        startService(Intent(this, MessageService::class.java))
    }


    override fun onStop() {
        super.onStop()
        // 停止服务
        stopService(Intent(this, MessageService::class.java))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching adapters and the menu listener leaves the views and adapter with no reference
        // back to this destroyed activity.
        viewPager?.adapter = null
        navigationView?.adapter = null
        navigationAdapter?.listener = null
        unregisterEventBus()
        unbindMessageService()
        lifecycle.removeObserver(usageTimeLifecycleObserver)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGroupUpdateListEvent(event: GroupUpdateListEvent) {
        // fetchGroupsList runs in lifecycleScope, so it is cancelled when the activity is
        // destroyed. The conversation list then reloads from the stored groups.
        lifecycleScope.launch {
            // Item 0 is the ConversationFragment added first in initData; the safe cast makes the
            // reload a no-op otherwise.
            fetchGroupsList()
            (pagerAdapter?.getItem(0) as? ConversationFragment)?.loadConversations()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTabRedNoticeEvent(event: TabRedNoticeEvent) {
        // position picks the menu item and count its badge number, passed unchanged to the
        // adapter.
        navigationAdapter?.updateRedNotice(event.position, event.count)

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConnectionStatusEvent(event: ConnectionStatusEvent) {
        // Only DISCONNECTED is acted on, via the same handleDisconnected path as onResume.
        when (event.status) {
            ConnectionStatus.DISCONNECTED -> {
                fd("MessageService ConnectionStatus 连接已断开...")
                handleDisconnected()
            }

            else -> {}
        }
    }

    /**
     * EventBus picks between the two onMessageEvent overloads by event type; the remaining minutes
     * are always logged but toasted only in youth mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ApproachingDailyLimitEvent) {
        Log.d("UsageTimeLifecycle", "Approaching daily limit, remaining minutes: ${event.remainingMinutes}")

        // 在这里处理消息提示，例如显示Toast或更新UI
        if (AppUserManager.isYouthMode) {
            toast("(青少年模式)您还有${event.remainingMinutes}分钟到达每日使用时长限制，请注意休息！")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ReachedDailyLimitEvent) {
        Log.d("UsageTimeLifecycle", "Reached daily limit")
        // In youth mode the dialog cannot be dismissed by back or outside taps: confirm closes the
        // activity, while cancel opens YouthSettingActivity and dismisses the dialog.
        if (AppUserManager.isYouthMode) {
            MessageDialog.Builder(this).setTitle("青少年模式").setMessage("您已达到每日使用时长限制，请明天再来！").setConfirm(getString(R.string.widget_common_confirm))
                .setCancel("取消青少年模式").setAutoDismiss(false).setCancelable(false).setListener(object : MessageDialog.OnListener {
                    override fun onCancel(dialog: BaseDialog?) {
                        val intent = Intent(this@HomeActivity, YouthSettingActivity::class.java)
                        startActivity(intent)
                        dialog?.dismiss()
                    }

                    override fun onConfirm(dialog: BaseDialog?) {
                        finish()

                    }
                }).show()

        }
    }

}
