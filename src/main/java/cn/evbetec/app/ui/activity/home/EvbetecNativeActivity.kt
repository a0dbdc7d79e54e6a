/*
 * Hosts the main screen: a ViewPager with three fixed native pages (chat, contacts, me), followed
 * by one web page per configured app tab, and a bottom RecyclerView navigation bar. initView first
 * installs a chat-only navigation adapter. initData then fills the pager, binds MessageService,
 * attaches the usage-time observer, and replaces the navigation adapter once every tab icon has
 * loaded. Navigation position 0 maps to pager page 0, and web tab position p maps to pager page p
 * + 2. EventBus events drive tab switching, red badges, youth-mode usage limits, data refreshes
 * and reconnecting when the connection status reports disconnected.
 */
package cn.evbetec.app.ui.activity.home

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.provider.Settings
import android.util.Log

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import cn.evbetec.app.R
import cn.evbetec.app.core.App
import cn.evbetec.app.core.AppFragment
import cn.evbetec.app.core.Constants
import cn.evbetec.app.event.EvbetecClickAction
import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.biz.fd
import cn.evbetec.app.core.CoreLogger
import cn.evbetec.app.core.MessageService
import cn.evbetec.app.signalr.SignalrManager
import cn.evbetec.app.ui.activity.home.contact.EvbetecContactFragment
import cn.evbetec.app.ui.activity.xhome.conversation.ConversationFragment
import cn.evbetec.app.ui.activity.home.conversation.EvbetecConversationFragment
import cn.evbetec.app.ui.activity.home.me.EvbetecMeFragment
import cn.evbetec.app.ui.activity.youth.YouthSettingActivity
import cn.evbetec.app.ui.adapter.NavigationAdapter

import com.gyf.immersionbar.ImmersionBar
import com.hjq.base.BaseDialog
import com.hjq.base.BaseFragment
import com.hjq.base.FragmentPagerAdapter
import com.hjq.widget.dialog.MessageDialog
import com.hjq.widget.dialog.NoRemindMessageDialog
import com.hjq.widget.util.ActivityManager

import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import cn.evbetec.app.event.ApproachingDailyLimitEvent
import cn.evbetec.app.event.ConnectionStatusEvent
import cn.evbetec.app.event.EvbetecClickEvent
import cn.evbetec.app.event.GroupUpdateListEvent
import cn.evbetec.app.event.ReachedDailyLimitEvent
import cn.evbetec.app.event.TabRedNoticeEvent
import cn.evbetec.app.event.UserUpdateInfoEvent
import zw.jsbridge.event.UrlChangeEvent

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import usage.UsageTimeLifecycleObserver

import zw.signalr.enums.ConnectionStatus

class EvbetecNativeActivity : EvbetecBasicActivity(), NavigationAdapter.NavigationListener {

    companion object {

        private const val INTENT_KEY_IN_FRAGMENT_CLASS = "fragmentClass"
        private const val INTENT_KEY_IN_FRAGMENT_INDEX = "fragmentIndex"
        /**
         * The fragment class is stored as a Serializable extra and read back in onNewIntent, which
         * maps it to a pager index. FLAG_ACTIVITY_NEW_TASK is added because Android requires it
         * when an activity is started from a non-Activity context, such as a service or the
         * application.
         */
        @JvmOverloads
        fun start(
            context: Context, fragmentClass: Class<out AppFragment<*>?>? = ConversationFragment::class.java
        ) {
            val intent = Intent(context, EvbetecNativeActivity::class.java)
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
     * Both views are looked up lazily and may be null, so every use goes through a safe call.
     */
    private val viewPager: ViewPager? by lazy {
        findViewById(R.id.vp_home_pager)
    }
    private val navigationView: RecyclerView? by lazy {
        findViewById(R.id.rv_home_navigation)
    }

    /**
     * Limits the notification prompt to once per activity instance. It is set after the dialog is
     * shown, so later onResume calls return early.
     */
    private var isNotificationDialogShown = false
    /**
     * Assigned in initData. onResume and onDestroy read it, so initData must run before either of
     * them.
     */
    private lateinit var usageTimeLifecycleObserver: UsageTimeLifecycleObserver

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ApproachingDailyLimitEvent) {
        Log.d("UsageTimeLifecycle", "Approaching daily limit, remaining minutes: ${event.remainingMinutes}")
        if (AppUserManager.isYouthMode) {
            toast("(青少年模式)您还有${event.remainingMinutes}分钟到达每日使用时长限制，请注意休息！")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ReachedDailyLimitEvent) {
        Log.d("UsageTimeLifecycle", "Reached daily limit")
        if (AppUserManager.isYouthMode) {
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
                        val intent = Intent(this@EvbetecNativeActivity, YouthSettingActivity::class.java)
                        startActivity(intent)
                        dialog?.dismiss()
                    }
                })
                .show();
        }
    }

    /**
     * Reads the "payload" extra from the activity's intent and only logs it; it does not route
     * anywhere.
     */
    private fun getGtPushPayload() {
        if (intent.hasExtra("payload")) {
            val payload = intent.getStringExtra("payload")
            CoreLogger.logError("payload = ", payload)
        }
    }

    /**
     * 处理连接断开的情况
     */
    private fun handleDisconnected() {
        // messageService is the bound-service reference. When it is null the service is started,
        // otherwise an existing connection is asked to reconnect.
        val messageService = messageService
        if (messageService == null) {
            fd("MessageService is not running, starting service")
            startService(Intent(this, MessageService::class.java))
        } else {
            fd("MessageService is running, attempting to reconnect")
            messageService?.reconnect()
        }
    }

    /**
     * -1 means "not found" and is ignored. Only indexes 0 to 2, the native pages, are applied; web
     * pages at 3 and above are never switched to here. The navigation highlight is always reset to
     * item 0, whichever native page is chosen.
     */
    private fun switchHomeFragment(fragmentIndex: Int) {
        if (fragmentIndex == -1) {
            return
        }
        if (fragmentIndex == 0 || fragmentIndex == 1 || fragmentIndex == 2) {
            viewPager?.currentItem = fragmentIndex
            val adapter = navigationAdapter
            adapter?.selectItem(0)
        }
    }

    /**
     * Runs on every onResume and returns early in three cases: the prompt was already shown this
     * instance, the user chose no-remind, or notifications are already enabled.
     */
    fun checkNotification() {
        if (isNotificationDialogShown) {
            return
        }
        if (AppUserManager.isDontShowNotificationPrompt) {
            return
        }

        val notificationManager = NotificationManagerCompat.from(this)
        val isNotificationEnable = notificationManager.areNotificationsEnabled()
        if (isNotificationEnable) {
            return
        }

        NoRemindMessageDialog.Builder(this)
            .setTitle("请求通知权限")
            .setMessage("您的通知权限已关闭，无法接收通知消息，请前往开启")
            .setConfirm("去设置")
            .setCancel("取消")
            .setNoRemindVisible(true)
            .setAutoDismiss(false)
            .setListener(object : NoRemindMessageDialog.OnListener {
                // Opens the system notification settings for this package, then closes the prompt.
                override fun onConfirm(dialog: BaseDialog?) {
                    val intent = Intent()
                    intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                    dialog?.dismiss()
                }

                override fun onNoRemind(dialog: BaseDialog?) {
                    // Choosing no-remind stores true through isDontShowNotificationPrompt, in addition to closing the
                    // dialog.
                    AppUserManager.isDontShowNotificationPrompt = true
                    dialog?.dismiss()
                }

                override fun onCancel(dialog: BaseDialog?) {
                    dialog?.dismiss()
                }
            })
            .show()
        isNotificationDialogShown = true
    }

    override fun createStatusBarConfig(): ImmersionBar {
        return super.createStatusBarConfig()
            .navigationBarColor(com.hjq.base.R.color.white)
    }

    override fun getLayoutId(): Int {
        return R.layout.evbetec_activity
    }

    /**
     * Returns -1 when the pager view is missing. The inner return exits the whole method with
     * currentItem.
     */
    override fun getViewPagerCurrentItem(): Int {
        return viewPager?.run {
            return currentItem
        } ?: -1
    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun initData() {
        // The order of pages fixes their indexes: conversation is 0, contacts is 1 and me is 2.
        // The web pages added further below start at 3.
        val fragmentAdapter = FragmentPagerAdapter<BaseFragment<*>>(this)
        fragmentAdapter.addFragment(EvbetecConversationFragment.Companion.newInstance())
        fragmentAdapter.addFragment(EvbetecContactFragment.Companion.newInstance())
        fragmentAdapter.addFragment(EvbetecMeFragment.Companion.newInstance())
        viewPager?.adapter = fragmentAdapter
        pagerAdapter = fragmentAdapter
        // Runs after the pager adapter is in place, so an incoming fragment-class extra can be
        // resolved to a page index.
        onNewIntent(intent)

        // 绑定MessageService
        val serviceIntent = Intent(this, MessageService::class.java)
        // This binding fills messageService through serviceConnection and lasts until onDestroy
        // unbinds it.
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)

        val sharedPreferences = getSharedPreferences(
            "app_usage" // String name: 指定 SharedPreferences 文件的名称
            , Context.MODE_PRIVATE // int mode: 设置访问权限，通常使用 MODE_PRIVATE，表示该文件只能被当前应用访问
        )
        usageTimeLifecycleObserver = UsageTimeLifecycleObserver(sharedPreferences)
        // The observer follows this activity's lifecycle. Its daily-limit events reach the
        // onMessageEvent subscribers above, and its isNightTime check is used in onResume.
        lifecycle.addObserver(usageTimeLifecycleObserver)

        getGtPushPayload()

        // 动态添加 Fragment
        val config = App.versionConfig.sortAppTabsByDomainIndexAsc()
        // Taken before any web page is added, so it equals the three native pages. The first web
        // tab therefore receives position 3.
        val fragmentCount = pagerAdapter?.count ?: 0 // 获取当前Fragment数量
        val tabs = config.appTabs // 返回 List<AppTab>，包含Tab信息（例如domainIndex、domainHost等）

        val mainScope = lifecycleScope

        // Icons load in a coroutine tied to the activity's lifecycle. Until it finishes, the bar
        // still shows the chat-only adapter from initView, while the web pages below are added to
        // the pager at once.
        if (tabs.isNotEmpty()) {
            mainScope.launch {

                // 1. 创建初始的本地项目列表（这些项目没有异步加载）
                val localTabItems = mutableListOf<NavigationAdapter.NavigationItem>()
                localTabItems.add(
                    NavigationAdapter.NavigationItem(
                        getString(R.string.home_nav_chat),
                        ContextCompat.getDrawable(this@EvbetecNativeActivity, R.drawable.home_menu_chat_selector)
                    )
                )

                // 2. 将每个 AppTab 的加载操作封装成一个 Deferred (协程运行一个可以用 await 获取结果的异步任务)
                val deferredTabItems: List<Deferred<NavigationAdapter.NavigationItem>> = tabs.map { tab ->
                    async { // 启动异步任务，返回 Deferred 对象
                        // The tab fields are copied into locals only for the log line. The
                        // drawables are read from tab again.
                        val domainIndex = tab.domainIndex
                        val domainHost = tab.domainHost
                        val domainText = tab.domainText
                        val domainTabSelected = tab.domainTabSelected
                        val domainTabUnselected = tab.domainTabUnselected

                        val tabInfo = buildString {
                            append("""Tab Info - Index: $domainIndex, Host: $domainHost, Text: $domainText""")
                            append(", Selected Icon: $domainTabSelected, Unselected Icon: $domainTabUnselected")
                        }
                        fd(tabInfo)

                        // If an icon cannot be loaded from its URL, the default icon is used, so
                        // every tab still gets a drawable.
                        val selectedDrawable = loadIconFromUrl(tab.domainTabSelected)
                            ?: getDefaultIcon() // 使用默认图标
                        val unselectedDrawable = loadIconFromUrl(tab.domainTabUnselected)
                            ?: getDefaultIcon()

                        // 在协程内部创建 StateListDrawable
                        val selector = StateListDrawable().apply {
                            // The selected state must be added first. An empty state set matches
                            // every view, so placing it first would hide the selected icon.
                            addState(intArrayOf(android.R.attr.state_selected), selectedDrawable)
                            addState(intArrayOf(), unselectedDrawable)
                        }

                        // 返回完整的、映射好的 NavigationItem 对象
                        NavigationAdapter.NavigationItem(
                            tab.domainText,
                            selector
                        )
                    }
                }

                // 3. 收集所有异步任务的结果
                val loadedItems = deferredTabItems.awaitAll()

                // 4. 将所有加载好的 Tab 项添加到列表中
                localTabItems.addAll(loadedItems)

                // 5. 在所有 Tab 项都加载完毕后，一次性更新 RecyclerView
                val newAdapter = NavigationAdapter(this@EvbetecNativeActivity)
                // Item 0 is chat, and awaitAll keeps the results in tab order, so tab i sits at
                // navigation position i + 1, matching the mapping in onNavigationItemSelected.
                localTabItems.forEach { item ->
                    newAdapter.addItem(item)
                }
                newAdapter.setOnNavigationListener(this@EvbetecNativeActivity)

                // 将 Adapter 设置到 RecyclerView
                // 注意：RecyclerView 的设置必须在主线程，而此时 Adapter 已经填充好所有数据
                this@EvbetecNativeActivity.navigationView?.adapter = newAdapter

                // navigationAdapter is replaced only after the new adapter is attached, so
                // red-badge and selection calls target the adapter on screen.
                newAdapter.setTabCount(localTabItems.size)
                this@EvbetecNativeActivity.navigationAdapter = newAdapter

            }
        }

        // Each web page receives its pager position. With two tabs, they get 3 + 0 = 3 and 3 + 1 =
        // 4. The adapter is notified after each add.
        tabs.forEachIndexed { index, tab ->
            val domainIndex = tab.domainIndex
            val domainHost = tab.domainHost
            val domainText = tab.domainText
            fd("添加 Fragment(${fragmentCount}) - Index: $index , DomainIndex:${domainIndex}, Host: $domainHost, Text: $domainText")
            // 实例化 Fragment
            pagerAdapter?.addFragment(EvbetecWebViewFragment.newInstance(tab.domainHost, fragmentCount + index)) // 添加新的 Fragment
            pagerAdapter?.notifyDataSetChanged() // 通知适配器数据已改变
        }
    }

    /**
     * Builds a chat-only bar so the navigation is usable before initData's icon loading completes.
     */
    override fun initView() {
        val adapter = NavigationAdapter(this)
        val tabItems = mutableListOf<NavigationAdapter.NavigationItem>()
        tabItems.add(
            NavigationAdapter.NavigationItem(
                adapter.getString(R.string.home_nav_chat),
                ContextCompat.getDrawable(this, R.drawable.home_menu_chat_selector)
            )
        )

        tabItems.forEach { item ->
            adapter.addItem(item)
        }
        adapter.setOnNavigationListener(this)
        navigationView?.adapter = adapter
        navigationAdapter = adapter
    }

    /**
     * A loaded web page gets the first chance to consume back, for example to go back in its
     * history. Otherwise a second press within 1500 ms is needed. The task then moves to the
     * background, and all activities are finished 300 ms later.
     */
    override fun onBackPressed() {
        val pager = viewPager
        val currentItem = pager?.currentItem ?: -1
        val pagerAdapter = this.pagerAdapter
        // When the pager is null, currentItem is -1 and no lookup is made.
        val currentFragment = if (pager != null) pagerAdapter?.fragmentList?.get(currentItem) else null
        if (currentFragment is EvbetecWebViewFragment) {
            if (currentFragment.isLoaded && currentFragment.handleBackPress()) {
                return
            }
        }
        if (!cn.evbetec.app.other.ClickGuard.isOnDoubleClick(1500)) {
            toast(R.string.home_exit_hint)
            return
        }
        moveTaskToBack(false)
        postDelayed({ ActivityManager.getInstance().finishAllActivities() }, 300)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTabRedNoticeEvent(event: TabRedNoticeEvent) {
        // Position and count are passed straight to the current navigation adapter; nothing
        // happens if none is attached yet.
        navigationAdapter?.updateRedNotice(event.position, event.count)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserUpdateInfoEvent(event: UserUpdateInfoEvent) {
        // Each event launches its own refresh, which is cancelled with the activity's lifecycle.
        lifecycleScope.launch { fetchUserInfo() }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGroupUpdateListEvent(event: GroupUpdateListEvent) {
        lifecycleScope.launch { fetchGroupsList() }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConnectionStatusEvent(event: ConnectionStatusEvent) {
        val status = event.status
        // Only DISCONNECTED triggers recovery; every other status is ignored.
        when (status) {
            ConnectionStatus.DISCONNECTED -> {
                fd("MessageService ConnectionStatus 连接已断开...")
                handleDisconnected()
            }

            else -> {}
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvbetecClickEventEvent(event: EvbetecClickEvent) {
        Log.d(Constants.TAG, "onEvbetecClickEventEvent: $event")
        val action = event.action
        when (action) {
            // The three click actions map to the fixed native pages 0, 1 and 2.
            EvbetecClickAction.CLICK_CHAT -> {
                switchHomeFragment(0)
            }

            EvbetecClickAction.CLICK_CONTACT -> {
                switchHomeFragment(1)
            }

            EvbetecClickAction.CLICK_MINE -> {
                switchHomeFragment(2)
            }

            else -> {}
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the adapters and the navigation listener so they no longer hold this activity
        // after it is destroyed.
        viewPager?.adapter = null
        navigationView?.adapter = null
        navigationAdapter?.listener = null
        unregisterEventBus()
        // Matches the bindService in initData, and the removeObserver below matches the
        // addObserver there.
        unbindService(serviceConnection)
        lifecycle.removeObserver(usageTimeLifecycleObserver)
    }

    /**
     * Position 0 (chat) switches to page 0 and returns true. For a position p of 1 or more, the
     * tab with index p - 1 is found and page p + 2 is shown. For example, position 2 means tab
     * index 1 and page 4. Any other case returns false.
     */
    override fun onNavigationItemSelected(position: Int): Boolean {
        val tabs = App.versionConfig.appTabs
        if (tabs.isNotEmpty()) {
            if (position < 1) {

            } else {
                tabs.forEachIndexed { tabIndex, appTab ->
                    val index = tabIndex + 1
                    if (index == position) {
                        val host = appTab.domainHost
                        // Pager page for this navigation position: three native pages, minus one
                        // for the chat item.
                        val number = position + 2
                        navigationAdapter?.selectItem(position)
                        fd("host = ${host}, position = ${position}, fragment总数 = ${pagerAdapter?.count.toString()}, 显示的fragment = ${number}")
                        // Loads the web page's host on first selection only. The page must match
                        // both the tab's host and the target index. The inner index shadows the
                        // outer one and here means the pager position.
                        pagerAdapter?.fragmentList?.forEachIndexed { index, fragment ->
                            fd("Fragment ${index}: ${fragment.javaClass.name}")
                            // 当 EvbetecWebViewFragment 前面的索引和当前tab传递过来的域名都是一样的，没有加载过真实的域名就进行加载
                            if (fragment is EvbetecWebViewFragment) {
                                if (fragment.getHostUrl() == host && number == index) {
                                    var fragmentHost = fragment.getHostUrl()
                                    if (!fragment.isLoaded) {
                                        fragment.loadHost()
                                        fd("Host 没有加载 ，host -> ${fragmentHost}")
                                    } else {
                                        CoreLogger.logError("Host 已经加载 ，host -> ", fragmentHost)
                                    }
                                }
                            }
                        }
                        // Switches after loadHost, so the page is already loading when it becomes
                        // visible.
                        viewPager?.setCurrentItem(number)
                    }
                }
            }
        }
        // Only the chat item returns true. For web tabs the highlight has already been set through
        // selectItem(position), and false is returned.
        if (position == 0) {
            viewPager?.setCurrentItem(position)
            return true
        }
        return false
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Acts only when a fragment-class extra is present. An unknown class index of -1 is
        // ignored by switchHomeFragment.
        intent?.extras?.run {
            if (containsKey(EvbetecNativeActivity.INTENT_KEY_IN_FRAGMENT_CLASS)) {
                pagerAdapter?.getFragmentIndex(
                    this@EvbetecNativeActivity.getSerializable(EvbetecNativeActivity.INTENT_KEY_IN_FRAGMENT_CLASS) as Class<out androidx.fragment.app.Fragment>
                )?.let { switchHomeFragment(it) }
                getGtPushPayload()
            }
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // A missing key yields 0, which is chat. A saved web page index of 3 or more is not
        // restored, because switchHomeFragment accepts only 0 to 2.
        switchHomeFragment(savedInstanceState.getInt(INTENT_KEY_IN_FRAGMENT_INDEX))
    }

    override fun onResume() {
        super.onResume()
        // Each resume re-checks the notification prompt and the connection. A missing connection
        // starts or reconnects MessageService.
        checkNotification()
        fd("MessageService check connection status onResume")
        if (SignalrManager.isNotConnected()) {
            handleDisconnected()
        }
        if (AppUserManager.isYouthMode) {
            // In youth mode at night, a dialog that cannot be cancelled is shown. Its only visible
            // button finishes the activity.
            val isNightMode = usageTimeLifecycleObserver.isNightTime()
            if (isNightMode) {
                MessageDialog.Builder(this)
                    .setTitle("青少年模式")
                    .setMessage("当前是夜间时间，请注意休息！")
                    .setConfirm(getString(R.string.widget_common_confirm))
                    .setCancel(getString(R.string.widget_common_cancel))
                    .setAutoDismiss(false)
                    .setListener(object : MessageDialog.OnListener {
                        override fun onConfirm(dialog: BaseDialog?) {
                            finish()
                        }

                        override fun onCancel(dialog: BaseDialog?) {
                            finish()
                        }
                    })
                    .setCancelable(false) // Prevent dismissal on back press
                    .setCancelVisible(false) // Hide cancel button
                    .show()
            }
        }
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (viewPager != null) {
            // Stores the current page for onRestoreInstanceState.
            outState.putInt(INTENT_KEY_IN_FRAGMENT_INDEX, viewPager!!.currentItem)
        }
    }

    override fun onStart() {
        super.onStart()
        // Event subscribers are registered on start but unregistered only in onDestroy.
        registerEventBus()
        val serviceIntent = Intent(this, MessageService::class.java)
        // The service is started in onStart and stopped in onStop. While the binding from initData
        // is held, Android keeps the service alive, and stopService only clears its started state.
        startService(serviceIntent)
    }

    override fun onStop() {
        super.onStop()
        val serviceIntent = Intent(this, MessageService::class.java)
        stopService(serviceIntent)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUrlChangeEvent(event: UrlChangeEvent) {
        // URL changes from the web pages are only logged.
        fd("接收到 URL 变化通知: ${event.hostUrl} -> 新 URL: ${event.newUrl}")
    }

}
