/*
 * Runs the two-page home screen: a ViewPager holding ConversationFragment and MeFragment, switched
 * from a RecyclerView bottom navigation that this activity listens to, with switchHomeFragment
 * keeping the pager index and the highlighted item in step. It also manages MessageService: the
 * service is started in onStart and stopped in onStop. On resume, or when the network comes back,
 * the service is started again or told to reconnect if SignalrManager reports no connection.
 * EventBus handlers on the main thread update tab badges, trace connection states, refresh groups
 * and react to network changes. At creation, contacts are loaded in parallel on IO, and each
 * resume may show a notification-permission prompt.
 */
package cn.evbetec.app.ui.activity.evbetec.chatnative

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cn.evbetec.app.R
import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.biz.contact.ContactManager
import cn.evbetec.app.biz.fd
import cn.evbetec.app.biz.BizLogger.logDebug
import cn.evbetec.app.core.App
import cn.evbetec.app.core.AppFragment
import cn.evbetec.app.core.MessageService
import cn.evbetec.app.event.ConnectionStatusEvent
import cn.evbetec.app.event.GroupUpdateListEvent
import cn.evbetec.app.event.NetworkOfflineEvent
import cn.evbetec.app.event.TabRedNoticeEvent
import cn.evbetec.app.other.ClickGuard
import cn.evbetec.app.signalr.SignalrManager
import cn.evbetec.app.ui.activity.xhome.conversation.ConversationFragment
import cn.evbetec.app.ui.activity.xhome.me.MeFragment
import cn.evbetec.app.ui.activity.evbetec.XueBasicActivity
import cn.evbetec.app.ui.activity.evbetec.EvbetecWebViewFragment
import com.gyf.immersionbar.ImmersionBar
import com.hjq.base.BaseDialog
import com.hjq.base.BaseFragment
import com.hjq.base.FragmentPagerAdapter
import com.hjq.widget.dialog.NoRemindMessageDialog
import com.hjq.widget.util.ActivityManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import cn.evbetec.app.ui.adapter.NavigationAdapter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import zw.signalr.enums.ConnectionStatus

/**
 * Implements NavigationListener so the bottom NavigationAdapter calls onNavigationItemSelected;
 * the listener is attached in initView and cleared in onDestroy.
 */
class EvbetecNativeChatActivity : XueBasicActivity(),
    NavigationAdapter.NavigationListener {

    /**
     * Set once the permission dialog has been shown, so the dialog appears at most once per
     * activity instance even though onResume calls checkNotification every time; the flag is not
     * saved, so a recreated activity can show it again.
     */
    private var isNotificationDialogShown = false

    /**
     * The lazy delegate caches the first lookup, including null, which is why every use goes
     * through safe calls.
     */
    private val viewPager by lazy {
        findViewById<ViewPager?>(R.id.vp_home_pager)
    }

    private val navigationView by lazy {
        findViewById<RecyclerView?>(R.id.rv_home_navigation)
    }

    /**
     *  沉浸式状态栏初始化
     */
    override fun createStatusBarConfig(): ImmersionBar {
        // Keeps the base immersion settings and only adds a white navigation bar.
        return super.createStatusBarConfig()
            .navigationBarColor(R.color.white)
    }

    override fun getLayoutId(): Int {
        return R.layout.evbetec_v2_native_activity
    }

    override fun initData() {
        // 创建并设置页面适配器
        pagerAdapter = FragmentPagerAdapter<BaseFragment<*>>(this).apply {
            // The adapter is attached while still empty; the fragments are added below.
            viewPager?.adapter = this
        }
        // 页面适配器初始化
        lifecycleScope.launch(Dispatchers.Main) {
            pagerAdapter?.apply {
                addFragment(ConversationFragment())
                addFragment(MeFragment())
                notifyDataSetChanged()
            }
            onNewIntent(intent)
        }
        // 获取推送透传数据
        getGtPushPayload()
        // 初始化消息服务
        initMessageService()
        // 初始化联系人数据
        initContacts()
    }

    override fun isRegisterEventBus(): Boolean = true

    override fun initView() {
        NavigationAdapter(this).apply {
            // 添加首页 icon ，消息
            addItem(
                NavigationAdapter.NavigationItem(
                    getString(R.string.home_nav_chat),
                    ContextCompat.getDrawable(this@EvbetecNativeChatActivity, R.drawable.home_menu_chat_selector)
                )
            )

            // 添加我的 icon
            addItem(
                NavigationAdapter.NavigationItem(
                    getString(R.string.home_nav_me),
                    ContextCompat.getDrawable(this@EvbetecNativeChatActivity, R.drawable.home_menu_mine_selector)
                )
            )
            // 至于高亮哪个，可以设置
            setOnNavigationListener(this@EvbetecNativeChatActivity)
            navigationView?.adapter = this
            selectDefault(2)
            navigationAdapter = this
        }
    }

    /**
     * 返回当前 ViewPager 页面下标
     */
    override fun getViewPagerCurrentItem(): Int {
        // Returns -1 when the pager view was not found, rather than a valid page index.
        return viewPager?.currentItem ?: -1
    }

    /**
     * NavigationAdapter.NavigationListener
     */
    override fun onNavigationItemSelected(position: Int): Boolean {
        // For position >= 1, the tab at index position - 1 supplies the host. For example, with
        // two tabs and position 2, tab index 1 is used; any EvbetecWebViewFragment whose hostUrl
        // equals that host loads it unless already loaded, and the pager moves to page 2.
        val appTabs = App.versionConfig.appTabs
        if (appTabs.isNotEmpty() && position >= 1) {
            appTabs.forEachIndexed { index, tab ->
                if (index + 1 == position) {
                    val host = tab.domainHost
                    navigationAdapter?.selectPosition(position)
                    val fragmentCount = pagerAdapter?.count
                    fd("host = $host, position = $position, fragment总数 = $fragmentCount")
                    // 遍历 Fragment 列表
                    pagerAdapter?.getFragmentList()?.forEachIndexed { i, fragment ->
                        fd("Fragment $i: ${fragment::class.java.name}")
                        if (fragment is EvbetecWebViewFragment) {
                            if (fragment.hostUrl == host) {
                                val hostUrl = fragment.hostUrl
                                if (!fragment.isLoaded) {
                                    fragment.loadHost()
                                    fd("$hostUrl")
                                } else {
                                    logDebug("", hostUrl)
                                }
                            }
                        }
                    }

                    viewPager?.setCurrentItem(position)
                }
            }
        }

        // Only position 0 returns true; every other position returns false, even when a matching
        // tab moved the pager above.
        if (position == 0) {
            // 切换 Fragment
            viewPager?.setCurrentItem(position)
            return true
        } else {
            return false
        }
    }

    override fun onBackPressed() {
        // Finds the visible fragment by using the pager index as a position in the adapter's
        // fragment list.
        val currentFragment = viewPager?.let {
            pagerAdapter?.getFragmentList()?.get(it.currentItem)
        }
        if (currentFragment is EvbetecWebViewFragment) {
            if (currentFragment.isLoaded) {
                // A loaded web fragment gets the first chance at back navigation; if it handles
                // the press, nothing else happens.
                if (currentFragment.handleBackPress()) {
                    return
                }
            }
        }
        // 是否按两次才退出
        if (!ClickGuard.isOnDoubleClick(1500)) {
            toast(R.string.home_exit_hint)
            return
        }
        // Reached only when the guard returns true within its 1500 ms window. The task goes to the
        // background first, all activities are finished 300 ms later, and the super call finishes
        // this one as well.
        moveTaskToBack(false)
        postDelayed({
            // 退出整个应用
            ActivityManager.getInstance().finishAllActivities()
        }, 300)
        super.onBackPressed()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTabRedNoticeEvent(event: TabRedNoticeEvent) {
        // Passes the badge count for the given tab position straight to the navigation adapter.
        navigationAdapter?.updateRedNotice(event.position, event.count)
    }

    // EvbetecNativeChatActivity 页面显示出来时调用
    override fun onResume() {
        super.onResume()
        // Runs before the connection check, so the prompt can appear even while the service is
        // being restarted.
        checkNotification()
        // 检测消息服务是否正常，如果不正常然后重新启动它
        fd("MessageService check connection status onResume")
        handleDisconnected()
    }

    // 未连接时：服务未运行则启动服务，否则让服务重连
    fun handleDisconnected() {
        // A null messageService means no service instance is held yet, so the service is started
        // and reconnect is skipped for this call. Because onStart already requested a start, this
        // can deliver a second start command to the same service.
        if (SignalrManager.isNotConnected()) {
            if (messageService == null) {
                fd("MessageService is not running, starting service")
                startService(Intent(this, MessageService::class.java))
                return
            }
            fd("MessageService is running, attempting to reconnect")
            messageService?.reconnect()
        }
    }

    // 网络掉线时通知消息服务，网络恢复时尝试重连
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetworkOfflineEvent(event: NetworkOfflineEvent) {
        // 网络断开
        if (event.offline) {
            fd("NetworkOfflineEvent 网络掉线...")
            // If no service instance is held, the offline notice is simply dropped.
            messageService?.dealNetworkOffline()
        } else {
            fd("NetworkOfflineEvent 网络恢复...")
            // 网络恢复
            // 检测服务是否正常，如果不正常重新启动
            handleDisconnected()
        }
    }

    override fun onStart() {
        super.onStart()
        registerEventBus()
        // 启动消息服务
        val intent = Intent(this, MessageService::class.java)
        // Paired with stopService in onStop, so the service runs only between start and stop of
        // this activity.
        startService(intent)
    }

    override fun onStop() {
        super.onStop()
        // 停止消息服务
        val intent = Intent(this, MessageService::class.java)
        stopService(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches adapters and the navigation listener so the views and adapter no longer
        // reference this activity after it is destroyed.
        viewPager?.adapter = null
        navigationView?.adapter = null
        navigationAdapter?.setOnNavigationListener(null)
        unregisterEventBus()
        unbindMessageService()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        getGtPushPayload()
        val extras = intent.extras
        if (extras != null && extras.containsKey(INTENT_KEY_IN_FRAGMENT_CLASS)) {
            // The extra holds a fragment Class. For example, start() passes ConversationFragment,
            // which initData added first, so index 0 is selected; a class not in the adapter goes
            // to switchHomeFragment, which ignores NO_POSITION.
            pagerAdapter?.getFragmentIndex(getSerializable(INTENT_KEY_IN_FRAGMENT_CLASS))?.also { switchHomeFragment(it) }
        }
    }

    override fun isInitSoftKeyboard(): Boolean = true

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConnectionStatusEvent(event: ConnectionStatusEvent) {
        val status = event.status
        // Each branch only traces the state; no connection handling happens here.
        when(status) {
            ConnectionStatus.DISCONNECTED -> {
                fd("MessageService ConnectionStatus 连接已断开...")
            }
            ConnectionStatus.CONNECTED -> {
                fd("MessageService ConnectionStatus 连接已连接...")
            }
            ConnectionStatus.CONNECTING -> {
                fd("MessageService ConnectionStatus 连接中...")
            }
            ConnectionStatus.RECONNECTING -> {
                fd("MessageService ConnectionStatus 重连中...")
            }
            ConnectionStatus.FAILED -> {
                fd("MessageService ConnectionStatus 连接失败...")
            }
        }
    }

    // 收到群组更新事件后，重新获取群组列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGroupUpdateListEvent(event: GroupUpdateListEvent) {
        // lifecycleScope cancels the refresh if the activity is destroyed before it finishes.
        lifecycleScope.launch {
            fetchGroupsList()
        }
    }

    private fun initContacts() {
        // 在后台线程执行数据处理
        lifecycleScope.launch(Dispatchers.IO) {
            // Both async blocks start right away as children of the IO coroutine, so the two
            // queries run concurrently and the total time is roughly the slower of the two.
            val groupContactsDeferred = async {
                val time = System.currentTimeMillis()
                val groupContacts = appViewModel.getAllGroupContacts()
                fd("获取分组联系人数据耗时: ${System.currentTimeMillis() - time}")
                groupContacts
            }
            val userFriendsDeferred = async {
                val time = System.currentTimeMillis()
                val userFriends = appViewModel.getContactsSort()
                fd("获取用户好友数据耗时: ${System.currentTimeMillis() - time}")
                userFriends
            }
            // Await both asynchronous operations
            val groupContacts = groupContactsDeferred.await()
            val userFriends = userFriendsDeferred.await()
            // The lambdas return values that were already fetched. If either query throws, await
            // rethrows it, the sibling is cancelled and this call is skipped.
            ContactManager.getCachedContactData({ groupContacts }, { userFriends })
        }
    }

    /**
     * 保存当前 ViewPager 页面下标
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the visible page index so onRestoreInstanceState can bring back the same tab.
        viewPager?.let {
            // 首页面的 fragment 行号
            outState.putInt(
                INTENT_KEY_IN_FRAGMENT_INDEX,
                it.currentItem)
        }
    }

    /**
     * 恢复之前保存的页面下标
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // getInt returns 0 when the key is absent, which selects the first page.
        switchHomeFragment(savedInstanceState.getInt(INTENT_KEY_IN_FRAGMENT_INDEX))
    }

    private fun switchHomeFragment(index: Int) {
        // NO_POSITION is -1, the value a failed fragment lookup yields, so the current page is
        // left unchanged.
        if (index == RecyclerView.NO_POSITION) {
            return
        }
        // The pager and the navigation highlight are updated together so they never show different
        // tabs.
        viewPager?.currentItem = index
        navigationAdapter?.selectPosition(index)
    }

    fun checkNotification() {
        if (isNotificationDialogShown) {
            return
        }
        // This stored preference, set by the no-remind option below, suppresses the prompt across
        // launches, unlike the per-instance flag above.
        if (AppUserManager.isDontShowNotificationPrompt) {
            return
        }
        val manager = NotificationManagerCompat.from(this)
        if (!manager.areNotificationsEnabled()) {
            // With auto-dismiss turned off, each listener callback must dismiss the dialog itself.
            NoRemindMessageDialog.Builder(this)
                .setTitle("")
                .setMessage("您的通知权限已关闭，无法接收通知消息，请前往开启")
                .setConfirm("")
                .setCancel("")
                .setNoRemindVisible(true)
                .setAutoDismiss(false)
                .setListener(object : NoRemindMessageDialog.OnListener {
                    override fun onCancel(dialog: BaseDialog?) {
                        dialog?.dismiss()
                    }

                    override fun onConfirm(dialog: BaseDialog?) {
                        // 跳转到通知权限设置页面
                        val intent = Intent().apply {
                            // Opens this app's own notification settings page, identified by the
                            // package name extra.
                            action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                            putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        }
                        startActivity(intent)
                        dialog?.dismiss()
                    }

                    override fun onNoRemind(dialog: BaseDialog?) {
                        AppUserManager.isDontShowNotificationPrompt = true
                        dialog?.dismiss()
                    }
                })
                .show()
            // 对话框已经显示，更新标志位
            isNotificationDialogShown = true
        }
    }

    companion object {
        private const val INTENT_KEY_IN_FRAGMENT_CLASS = "fragmentClass"
        private const val INTENT_KEY_IN_FRAGMENT_INDEX = "fragmentIndex"

        /**
         * Uses the default argument, so the home screen opens on ConversationFragment.
         */
        fun start(context: Context) {
            startWithFragment(context)
        }

        /**
         * Passing null adds no fragment extra, so onNewIntent leaves the current page unchanged.
         * FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-Activity context
         * such as an application or service.
         */
        fun startWithFragment(context: Context, homeFragmentClass: Class<out AppFragment<*>>? = ConversationFragment::class.java) {
            val intent = Intent(context, EvbetecNativeChatActivity::class.java)
            homeFragmentClass?.let {
                intent.putExtra(INTENT_KEY_IN_FRAGMENT_CLASS, it)
            }
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
