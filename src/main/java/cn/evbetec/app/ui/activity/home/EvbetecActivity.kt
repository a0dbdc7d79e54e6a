/*
 * Hosts the main tabbed screen: a ViewPager of web fragments, one per configured app tab, driven
 * by a bottom RecyclerView navigation bar. initData builds the pager and, in a coroutine, the
 * navigation items; tapping an item routes through onNavigationItemSelected, which switches the
 * page and loads that fragment's host on first show. EventBus subscribers, registered in onStart,
 * react to red-dot counts, user and group refreshes, connection drops and daily usage limits.
 * MessageService is bound in initData, started in onStart and stopped in onStop, and unbound in
 * onDestroy, so these calls must stay paired across the lifecycle.
 */
package cn.evbetec.app.ui.activity.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cn.evbetec.app.R
import cn.evbetec.app.core.App
import cn.evbetec.app.core.AppFragment
import app.log.DebugLog
import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.biz.fd
import cn.evbetec.app.core.CoreLogger
import cn.evbetec.app.core.MessageService
import cn.evbetec.app.other.ClickGuard
import cn.evbetec.app.signalr.SignalrManager
import cn.evbetec.app.ui.activity.xhome.conversation.ConversationFragment
import cn.evbetec.app.ui.activity.youth.YouthSettingActivity
import cn.evbetec.app.ui.adapter.NavigationAdapter
import com.gyf.immersionbar.ImmersionBar
import com.hjq.base.BaseDialog
import com.hjq.base.BaseFragment
import com.hjq.base.FragmentPagerAdapter
import com.hjq.widget.dialog.MessageDialog
import com.hjq.widget.dialog.NoRemindMessageDialog
import com.hjq.widget.util.ActivityManager
import cn.evbetec.app.event.ApproachingDailyLimitEvent
import cn.evbetec.app.event.ConnectionStatusEvent
import cn.evbetec.app.event.GroupUpdateListEvent
import cn.evbetec.app.event.ReachedDailyLimitEvent
import cn.evbetec.app.event.TabRedNoticeEvent
import cn.evbetec.app.event.UserUpdateInfoEvent
import zw.jsbridge.event.UrlChangeEvent
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import usage.UsageTimeLifecycleObserver
import zw.signalr.enums.ConnectionStatus

class EvbetecActivity : EvbetecBasicActivity(), NavigationAdapter.NavigationListener {

    companion object {
        /**
         * Bundle key for the pager index saved in onSaveInstanceState and read back in
         * onRestoreInstanceState.
         */
        private const val INTENT_KEY_IN_FRAGMENT_INDEX: String = "fragmentIndex"
        /**
         * Intent extra holding the fragment Class that onNewIntent turns into a pager index.
         */
        private const val INTENT_KEY_IN_FRAGMENT_CLASS: String = "fragmentClass"

        /**
         * 跳转到首页
         */
        @JvmOverloads
        fun start(context: Context, fragmentClass: Class<out AppFragment<*>?>? = ConversationFragment::class.java) {
            // The fragment class travels as a Serializable extra; a null class simply omits it, so
            // onNewIntent leaves the current page alone.
            val intent: Intent = Intent(context, EvbetecActivity::class.java)
            if (fragmentClass != null) {
                intent.putExtra(INTENT_KEY_IN_FRAGMENT_CLASS, fragmentClass)
            }
            // A non-Activity context, such as a service or the application, has no task to launch
            // into, so Android requires FLAG_ACTIVITY_NEW_TASK there.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Lazily looked up after setContentView; nullable so every use is guarded with ?. in case the
     * layout lacks the view.
     */
    private val viewPager: ViewPager? by lazy { findViewById(R.id.vp_home_pager) }

    private val navigationView: RecyclerView? by lazy { findViewById(R.id.rv_home_navigation) }

    /**
     * Limits the notification prompt to one showing per Activity instance, even though
     * checkNotification runs on every onResume.
     */
    private var isNotificationDialogShown = false

    /**
     * Assigned in initData; onResume and onDestroy read it, so they rely on initData having run
     * first.
     */
    private lateinit var usageTimeLifecycleObserver: UsageTimeLifecycleObserver

    override fun getLayoutId(): Int {
        return R.layout.evbetec_activity
    }

    override fun createStatusBarConfig(): ImmersionBar {
        return super.createStatusBarConfig()
        .navigationBarColor(com.hjq.base.R.color.white)
    }

    override fun initView() {
        // Installs an empty adapter so the bar is wired before any tabs exist; initData later
        // replaces it with one holding the loaded items.
        val navigationAdapter = NavigationAdapter(this)
        navigationAdapter.listener = this
        navigationView?.adapter = navigationAdapter
        this@EvbetecActivity.navigationAdapter = navigationAdapter
    }


    override fun initData() {
        // The pager adapter is created and stored before onNewIntent runs so that the
        // fragment-class lookup has an adapter to query.
        val adapter = FragmentPagerAdapter<BaseFragment<*>>(this)
        viewPager?.adapter = adapter
        pagerAdapter = adapter

        // 解析开启 Activity 参数
        onNewIntent(intent)

        // 绑定 MessageService
        bindService(Intent(this, MessageService::class.java),
            serviceConnection, Context.BIND_AUTO_CREATE)

        // 初始化 SharedPreferences
        val sharedPreferences = getSharedPreferences("app_usage", MODE_PRIVATE)
        // The observer keeps usage time in the "app_usage" preferences and is what later raises
        // the daily-limit events and answers isNightTime.
        usageTimeLifecycleObserver = UsageTimeLifecycleObserver(sharedPreferences)
        lifecycle.addObserver(usageTimeLifecycleObserver)

        // GT push
        getGtPushPayload()

        // Tabs are sorted by domainIndex, so both the navigation items and the fragments built
        // below follow that order.
        val config = App.versionConfig.sortAppTabsByDomainIndexAsc()
        val pagerAdapter = this.pagerAdapter
        // Captured before any web fragment is added, so each new fragment's position is offset
        // past pages already present.
        val pageFragmentCount = pagerAdapter?.count ?: 0

        // 如果配置的数量为1则隐藏下边tab (学么)
        if (config.appTabs.size == 1) {
            // With exactly one tab there is nothing to switch between, so the bar is hidden; zero
            // or several tabs keep it visible.
            navigationView?.visibility = View.GONE
        } else {
            navigationView?.visibility = View.VISIBLE
        }

        val appTabs = config.appTabs
        if (appTabs.isNotEmpty()) {
            // 使用协程处理异步初始化
            lifecycleScope.launch {
                // 预加载所有图标
                val navigationItems = appTabs.map { tab ->
                    async {
                        // 打印每个 NavigationTab 信息
                        val domainIndex = tab.domainIndex
                        // These locals only feed the log line below.
                        val domainHost = tab.domainHost
                        val domainText = tab.domainText
                        val domainTabSelected = tab.domainTabSelected
                        val domainTabUnselected = tab.domainTabUnselected

                        fd(
                            "Tab Info - Index: $domainIndex, Host: $domainHost, Text: $domainText, Selected Icon: $domainTabSelected, Unselected Icon: $domainTabUnselected"
                        )

                        // Each tab's icons load inside its own async block, so all tabs fetch
                        // concurrently; a null result falls back to the default icon.
                        val selectedDrawable = loadIconFromUrl(tab.domainTabSelected) ?: getDefaultIcon()
                        val unselectedDrawable = loadIconFromUrl(tab.domainTabUnselected) ?: getDefaultIcon()

                        val stateListDrawable = StateListDrawable().apply {
                            // StateListDrawable uses the first matching state set, so the selected
                            // state must come first; the empty set that follows matches any state
                            // and acts as the fallback.
                            addState(intArrayOf(android.R.attr.state_selected), selectedDrawable)
                            addState(intArrayOf(), unselectedDrawable)
                        }

                        // awaitAll returns results in the order of appTabs, so item i lines up
                        // with fragment i added below.
                        NavigationAdapter.NavigationItem(tab.domainText, stateListDrawable)

                    }
                }.awaitAll()

                // 创建适配器并设置数据
                val navigationAdapter = NavigationAdapter(this@EvbetecActivity)
                // A fresh adapter replaces the placeholder from initView, and the listener is
                // reattached to it.
                navigationItems.forEach { navigationAdapter.addItem(it) }
                navigationAdapter.listener = this@EvbetecActivity
                navigationView?.adapter = navigationAdapter
                navigationAdapter.setTabCount(navigationItems.size)

                this@EvbetecActivity.navigationAdapter = navigationAdapter
                // Selecting item 0 both highlights it and triggers loading of the first fragment's
                // host.
                if (navigationItems.isNotEmpty()) {
                    onNavigationItemSelected(0)
                }
            }
        }

        // This loop runs right away, not in the coroutine, so fragments usually exist before the
        // navigation items finish loading.
        appTabs.forEachIndexed { index, it ->
            val domainIndex = it.domainIndex
            val domainHost = it.domainHost
            val domainText = it.domainText
            fd("添加 Fragment(${pageFragmentCount}) - Index: $index , DomainIndex:$domainIndex, Host: $domainHost, Text: $domainText")
            // Example: with an existing count of 0 and three tabs, the fragments get positions 0,
            // 1 and 2.
            val fragmentPosition = pageFragmentCount + index
            pagerAdapter?.addFragment(EvbetecWebViewFragment.newInstance(it.domainHost, fragmentPosition))
            pagerAdapter?.notifyDataSetChanged()
        }
    }


    override fun getViewPagerCurrentItem(): Int {
        // Returns -1 when the pager view is missing, the same value switchFragment treats as "no
        // change".
        return viewPager?.currentItem ?: -1
    }

    /**
     * Only logs the change; no state is updated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUrlChangeEvent(event: UrlChangeEvent) {
        // 处理接收到的通知事件
        fd("接收到 URL 变化通知: ${event.hostUrl} -> 新 URL: ${event.newUrl}")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTabRedNoticeEvent(event: TabRedNoticeEvent) {
        // Forwards the badge count for one navigation position to the adapter.
        navigationAdapter?.updateRedNotice(event.position, event.count)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserUpdateInfoEvent(event: UserUpdateInfoEvent) {
        lifecycleScope.launch {
            // The refresh suspends, so it runs in lifecycleScope and is cancelled if the Activity
            // is destroyed first.
            fetchUserInfo()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGroupUpdateListEvent(event: GroupUpdateListEvent) {
        lifecycleScope.launch {
            fetchGroupsList()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConnectionStatusEvent(event: ConnectionStatusEvent) {
        // Only DISCONNECTED triggers recovery; every other status is ignored.
        when (event.status) {
            ConnectionStatus.DISCONNECTED -> {
                fd("MessageService ConnectionStatus 连接已断开...")
                handleDisconnected()
            }
            else -> {
                // 其他状态不需要特殊处理
            }
        }
    }

    private fun handleDisconnected() {
        // With no service reference held, the service is started; otherwise the existing instance
        // is asked to reconnect.
        if (messageService == null) {
            fd("MessageService is not running, starting service")
            startService(Intent(this, MessageService::class.java))
        } else {
            fd("MessageService is running, attempting to reconnect")
            messageService?.reconnect()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ApproachingDailyLimitEvent) {
        DebugLog.debugLog("Approaching daily limit, remaining minutes: ",event.remainingMinutes, "UsageTimeLifecycle");
        // The event is always logged, but the warning toast appears only in youth mode.
        if (AppUserManager.isYouthMode) {
            toast("(青少年模式)您还有${event.remainingMinutes}分钟到达每日使用时长限制，请注意休息！")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ReachedDailyLimitEvent) {
        Log.d("UsageTimeLifecycle", "Reached daily limit")
        if (AppUserManager.isYouthMode) {
            // The dialog is not cancelable and does not auto-dismiss, so the user must pick a
            // button: confirm closes this screen, while cancel opens the youth settings and
            // dismisses the dialog.
            MessageDialog.Builder(this)
                .setTitle("青少年模式")
                .setMessage("您已达到每日使用时长限制，请明天再来！")
                .setConfirm(getString(R.string.widget_common_confirm))
                .setCancel("取消青少年模式")
                .setAutoDismiss(false)
                .setCancelable(false)
                .setListener(object : MessageDialog.OnListener {
                    override fun onConfirm(dialog: BaseDialog?) {
                        finish()
                    }

                    override fun onCancel(dialog: BaseDialog?) {
                        val intent: Intent = Intent(this@EvbetecActivity, YouthSettingActivity::class.java)
                        startActivity(intent)
                        dialog?.dismiss()
                    }
                })
                .show()
        }
    }

    private fun getGtPushPayload() {
        // The push payload is only logged; nothing else reads it.
        if (intent.hasExtra("payload")) {
            val gtPayload = intent.getStringExtra("payload")
            CoreLogger.logError("payload = ", gtPayload)
        }
    }

    // 处理 NavigationAdapter 的切换事件
    override fun onNavigationItemSelected(position: Int): Boolean {
        // The whole block is skipped when there are no tabs or the position is negative.
        App.versionConfig.appTabs.let {
            if (it.isEmpty())
                return@let
            if (position < 0)
                return@let
            // The body runs once per tab with the same position; only the host used in logging
            // varies per tab.
            it.forEach { tab ->
                val host = tab.domainHost // 加载选中的的 host 指向的内容
                navigationAdapter?.selectItem(position)
                pagerAdapter.let { pagerAdapter ->
                    fd("host = ${host}, position = ${position}, fragment总数 = ${pagerAdapter?.count}, 显示的fragment = $position")
                    pagerAdapter?.fragmentList?.forEachIndexed { index, fragment ->
                        fd("Fragment $index: ${fragment.javaClass.name}，pagerItemIndex -> $position, index -> $index")
                        // Only the EvbetecWebViewFragment at the selected index is touched, so
                        // pages load lazily on their first selection.
                        if (fragment is EvbetecWebViewFragment && position == index) {
                            fd("Fragment $index: ${fragment.javaClass.name}，fragment.getHostUrl() -> ${fragment.getHostUrl()}，host->${host} ")
                            val hostUrl = fragment.getHostUrl()
                            // loadHost is called only while isLoaded is false; later selections
                            // just log that the host is already loaded.
                            if (!fragment.isLoaded) {
                                fragment.loadHost()
                                fd("Host 没有加载 ，host -> ${hostUrl}")
                            } else {
                                CoreLogger.logError("Host 已经加载 ，host -> ", hostUrl)
                            }
                        }
                    }
                }
                viewPager?.currentItem = position
            }
        }
        // Position 0 is shown even when the tab block above was skipped.
        if (position == 0) {
            viewPager?.currentItem = position
        }
        // Returns true only for position 0.
        return position == 0
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Reached from initData with the launch intent and from the system on re-launch; the
        // payload is only read when a fragment-class extra is present.
        val extras = intent?.extras
        if (extras != null && extras.containsKey(INTENT_KEY_IN_FRAGMENT_CLASS)) {
            pagerAdapter?.let {
                // The class extra is mapped to a pager index by the adapter; switchFragment
                // ignores -1 and any index outside 0 to 2.
                val index = it.getFragmentIndex(getSerializable(INTENT_KEY_IN_FRAGMENT_CLASS))
                switchFragment(index)
            }
            getGtPushPayload()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (viewPager != null) {
            // Saves the visible page so a recreated Activity can return to it.
            outState.putInt(INTENT_KEY_IN_FRAGMENT_INDEX, viewPager!!.currentItem)
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // getInt returns 0 when the key is absent, so a missing value selects the first page.
        switchFragment(savedInstanceState.getInt(INTENT_KEY_IN_FRAGMENT_INDEX))
    }

    private fun switchFragment(fragmentIndex: Int) {
        // -1 means "leave the page as it is".
        if (fragmentIndex == -1) {
            return
        }
        when (fragmentIndex) {
            // Only indices 0, 1 and 2 move both the pager and the bar highlight; any other value
            // does nothing.
            0, 1, 2 -> {
                viewPager?.currentItem = fragmentIndex
                navigationAdapter?.selectItem(fragmentIndex)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Subscribers become active here; onDestroy unregisters them.
        registerEventBus()
        // 启动 MessageService
        startService(Intent(this, MessageService::class.java))
    }

    override fun onStop() {
        super.onStop()
        // Stopping the started service here does not end the binding made in initData; that
        // binding is released in onDestroy.
        stopService(Intent(this, MessageService::class.java))
    }

    override fun onResume() {
        super.onResume()
        checkNotification()

        fd("MessageService check connection status onResume")
        // Runs the same recovery as a DISCONNECTED event whenever the connection was lost while
        // the screen was away.
        if (SignalrManager.isNotConnected()) {
            handleDisconnected()
        }

        if (AppUserManager.isYouthMode) {
            // At night a youth-mode user gets a dialog whose only visible button closes this
            // screen; cancel is hidden and would close it too.
            if (usageTimeLifecycleObserver.isNightTime()) {
                MessageDialog.Builder(this)
                    .setTitle("青少年模式")
                    .setMessage("当前是夜间时间，请注意休息！")
                    .setConfirm(getString(R.string.widget_common_confirm))
                    .setCancel(getString(R.string.widget_common_cancel))
                    .setAutoDismiss(false)
                    .setCancelable(false)
                    .setCancelVisible(false)
                    .setListener(object : MessageDialog.OnListener {
                        override fun onConfirm(dialog: BaseDialog?) {
                            finish()
                        }

                        override fun onCancel(dialog: BaseDialog?) {
                            finish()
                        }
                    })
                    .show()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Adapters and the listener are cleared so the views and adapters no longer point back
        // into this Activity.
        viewPager?.adapter = null // 移除 ViewPager 的适配器
        navigationView?.adapter = null // 移除 NavigationView 的适配器
        navigationAdapter?.listener = null // 移除适配器的监听器
        unregisterEventBus()
        unbindService(serviceConnection)
        // The observer added in initData is removed here.
        lifecycle.removeObserver(usageTimeLifecycleObserver)
    }

    override fun onBackPressed() {
        // Looks up the fragment shown now; out-of-range indices give null through getOrNull.
        val fragment: BaseFragment<*>? =
            viewPager?.currentItem
                ?.let { pagerAdapter?.fragmentList?.getOrNull(it) }
        if (fragment is EvbetecWebViewFragment) {
          if (fragment.isLoaded) {
              // A loaded web fragment can consume the back press, for example to navigate back
              // inside its page.
              if (fragment.handleBackPress()) {
                  return
              }
          }
        }

        // A first press, or one more than 1500 ms after the last, only shows the exit hint; a
        // second press within that window leaves.
        if (!ClickGuard.isOnDoubleClick(1500)) {
            toast(R.string.home_exit_hint)
            return
        }

        // 退到系统桌面
        moveTaskToBack(false)
        // The task goes to the background first and all activities are finished 300 ms later.
        postDelayed({
            // 退出App
            ActivityManager.getInstance().finishAllActivities()
        }, 300)
    }

    fun checkNotification() {
        // Skipped if already shown in this instance or if the user chose "no remind" earlier.
        if (isNotificationDialogShown || AppUserManager.isDontShowNotificationPrompt) {
            return
        }
        val manager = NotificationManagerCompat.from(this)
        if (!manager.areNotificationsEnabled()) {
            NoRemindMessageDialog.Builder(this)
                .setTitle("请求通知权限")
                .setMessage("您的通知权限已关闭，无法接收通知消息，请前往开启")
                .setConfirm("去设置")
                .setCancel("取消")
                .setNoRemindVisible(true)
                .setAutoDismiss(false)
                .setListener(object : NoRemindMessageDialog.OnListener {
                    override fun onConfirm(dialog: BaseDialog?) {
                        // 跳转到系统设置界面以开启通知权限
                        val intent: Intent = Intent()
                        // Opens this app's notification settings page; NEW_TASK sends it to the
                        // system settings task.
                        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                        dialog?.dismiss()
                    }

                    override fun onCancel(dialog: BaseDialog?) {
                        dialog?.dismiss()
                    }

                    override fun onNoRemind(dialog: BaseDialog?) {
                        // Persisted through AppUserManager, so the prompt stays suppressed on
                        // later screens and launches.
                        AppUserManager.isDontShowNotificationPrompt = true
                        dialog?.dismiss()
                    }
                })
                .show()
            // Set only when the dialog was actually shown, so enabled notifications never block a
            // later prompt.
            isNotificationDialogShown = true
        }
    }

}
