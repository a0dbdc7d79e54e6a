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
import cn.evbetec.app.event.EvbetecClickAction
import cn.evbetec.app.function.MessageService
import cn.evbetec.app.function.e_2
import cn.evbetec.app.manager.b_2
import cn.evbetec.app.signalr.SignalrManager
import cn.evbetec.app.ui.activity.home.contact.EvbetecContactFragment
import cn.evbetec.app.ui.activity.home.conversation.ConversationFragment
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

import e4.c_2
import e4.l_2
import e4.q_2
import e4.r_2
import e4.t_2
import e4.u_2
import e4.w_2

import g1.z_2

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import usage.UsageTimeLifecycleObserver

import zw.signalr.enums.ConnectionStatus

class EvbetecNativeActivity : EvbetecBasicActivity(), NavigationAdapter.b_2 {

    companion object {

        private const val INTENT_KEY_IN_FRAGMENT_CLASS = "fragmentClass"
        private const val INTENT_KEY_IN_FRAGMENT_INDEX = "fragmentIndex"
        @JvmOverloads
        fun start(
            context: Context, fragmentClass: Class<out AppFragment<*>?>? = ConversationFragment::class.java
        ) {
            val intent = Intent(context, EvbetecNativeActivity::class.java)
            if (fragmentClass != null) {
                intent.putExtra(INTENT_KEY_IN_FRAGMENT_CLASS, fragmentClass)
            }
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private val viewPager: ViewPager? by lazy {
        findViewById(R.id.vp_home_pager)
    }
    private val navigationView: RecyclerView? by lazy {
        findViewById(R.id.rv_home_navigation)
    }

    private var isNotificationDialogShown = false
    private lateinit var usageTimeLifecycleObserver: UsageTimeLifecycleObserver

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: e4.a_2) {
        Log.d("UsageTimeLifecycle", "Approaching daily limit, remaining minutes: ${event.a}")
        if (b_2.o()) {
            toast("(青少年模式)您还有${event.a}分钟到达每日使用时长限制，请注意休息！")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: q_2) {
        Log.d("UsageTimeLifecycle", "Reached daily limit")
        if (b_2.o()) {
            // The dialog is neither cancelable nor auto-dismissed. Confirm closes the activity,
            // and the other button opens the youth settings.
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

    private fun getGtPushPayload() {
        val intent = intent
        if (intent.hasExtra("payload")) {
            val payload = intent.getStringExtra("payload")
            cn.evbetec.app.core.d_2.a("payload = ", payload)
        }
    }

    /**
     * 处理连接断开的情况
     */
    private fun handleDisconnected() {
        // A local copy lets the null check and the use see the same value.
        val messageService = messageService
        if (messageService == null) {
            e_2.a("MessageService is not running, starting service")
            startService(Intent(this, MessageService::class.java))
        } else {
            e_2.a("MessageService is running, attempting to reconnect")
            messageService?.a()
        }
    }

    /**
     * Only the three local pages are accepted. -1 and web-tab slots (3 and above) are ignored.
     */
    private fun switchHomeFragment(fragmentIndex: Int) {
        if (fragmentIndex == -1) {
            return
        }
        if (fragmentIndex == 0 || fragmentIndex == 1 || fragmentIndex == 2) {
            viewPager?.currentItem = fragmentIndex
            val adapter = navigationAdapter
            // The navigation bar has a single local item, chat at position 0, so contact and me
            // pages highlight it as well.
            adapter?.h(0)
        }
    }

    fun checkNotification() {
        // The permission prompt is shown at most once per activity instance, even though onResume
        // calls this on every resume.
        if (isNotificationDialogShown) {
            return
        }
        if (b_2.l()) {
            return
        }

        val notificationUtils = z_2.p(this)
        val isNotificationEnable = z_2.a_2.a(
            notificationUtils.b
        )
        if (isNotificationEnable) {
            return
        }

        // With auto-dismiss off, every button dismisses the dialog itself.
        NoRemindMessageDialog.Builder(this)
            .setTitle("请求通知权限")
            .setMessage("您的通知权限已关闭，无法接收通知消息，请前往开启")
            .setConfirm("去设置")
            .setCancel("取消")
            .setNoRemindVisible(true)
            .setAutoDismiss(false)
            .setListener(object : NoRemindMessageDialog.OnListener {
                override fun onConfirm(dialog: BaseDialog?) {
                    val intent = Intent()
                    intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                    dialog?.dismiss()
                }

                override fun onNoRemind(dialog: BaseDialog?) {
                    // Choosing no-remind stores true through b_2.u, in addition to closing the
                    // dialog.
                    b_2.u(true)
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

    override fun getViewPagerCurrentItem(): Int {
        // This return exits getViewPagerCurrentItem directly. The -1 fallback applies only when
        // there is no pager.
        return viewPager?.run {
            return currentItem
        } ?: -1
    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun initData() {
        // The three local pages take pager slots 0, 1 and 2. The web tabs below are appended after
        // them, so tab k lands at slot 3 + k.
        val fragmentAdapter = FragmentPagerAdapter<BaseFragment<EvbetecNativeActivity?>>(this)
        fragmentAdapter.addFragment(EvbetecConversationFragment.Companion.newInstance())
        fragmentAdapter.addFragment(EvbetecContactFragment.Companion.newInstance())
        fragmentAdapter.addFragment(EvbetecMeFragment.Companion.newInstance())
        viewPager?.adapter = fragmentAdapter
        pagerAdapter = fragmentAdapter
        // The pager adapter must be assigned before this call, because getFragmentIndex resolves
        // the requested class against it.
        onNewIntent(intent)

        // 绑定MessageService
        val serviceIntent = Intent(this, MessageService::class.java)
        // With BIND_AUTO_CREATE the binding keeps MessageService alive even after onStop calls
        // stopService. It is unbound in onDestroy.
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)

        val sharedPreferences = getSharedPreferences(
            "app_usage" // String name: 指定 SharedPreferences 文件的名称
            , Context.MODE_PRIVATE // int mode: 设置访问权限，通常使用 MODE_PRIVATE，表示该文件只能被当前应用访问
        )
        usageTimeLifecycleObserver = UsageTimeLifecycleObserver(sharedPreferences)
        lifecycle.addObserver(usageTimeLifecycleObserver)

        getGtPushPayload()

        // 动态添加 Fragment
        val config = App.Companion.a().sortAppTabsByDomainIndexAsc()
        val fragmentCount = pagerAdapter?.count ?: 0 // 获取当前Fragment数量
        val tabs = config.appTabs // 返回 List<AppTab>，包含Tab信息（例如domainIndex、domainHost等）

        val mainScope = lifecycleScope

        // This only runs with at least one configured tab. Otherwise the chat-only navigation
        // adapter from initView stays in place.
        if (tabs.isNotEmpty()) {
            mainScope.launch {

                // 1. 创建初始的本地项目列表（这些项目没有异步加载）
                val localTabItems = mutableListOf<NavigationAdapter.a_2>()
                localTabItems.add(
                    NavigationAdapter.a_2(
                        getString(R.string.home_nav_chat),
                        i1.d_2.i(this@EvbetecNativeActivity, R.drawable.home_menu_chat_selector)
                    )
                )

                // 2. 将每个 AppTab 的加载操作封装成一个 Deferred (协程运行一个可以用 await 获取结果的异步任务)
                val deferredTabItems: List<Deferred<NavigationAdapter.a_2>> = tabs.map { tab ->
                    async { // 启动异步任务，返回 Deferred 对象
                        val domainIndex = tab.domainIndex
                        val domainHost = tab.domainHost
                        val domainText = tab.domainText
                        val domainTabSelected = tab.domainTabSelected
                        val domainTabUnselected = tab.domainTabUnselected

                        val tabInfo = buildString {
                            append("""Tab Info - Index: $domainIndex, Host: $domainHost, Text: $domainText""")
                            append(", Selected Icon: $domainTabSelected, Unselected Icon: $domainTabUnselected")
                        }
                        e_2.a(tabInfo)

                        // A null from loadIconFromUrl falls back to the default icon, so one
                        // missing icon never drops a tab.
                        val selectedDrawable = loadIconFromUrl(tab.domainTabSelected)
                            ?: getDefaultIcon() // 使用默认图标
                        val unselectedDrawable = loadIconFromUrl(tab.domainTabUnselected)
                            ?: getDefaultIcon()

                        // 在协程内部创建 StateListDrawable
                        val selector = StateListDrawable().apply {
                            // StateListDrawable uses the first state that matches. The selected
                            // state must be added before the empty set, because the empty set
                            // matches every state.
                            addState(intArrayOf(android.R.attr.state_selected), selectedDrawable)
                            addState(intArrayOf(), unselectedDrawable)
                        }

                        // 返回完整的、映射好的 NavigationItem 对象
                        NavigationAdapter.a_2(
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
                // Chat stays at navigation position 0, and tab k follows at position k + 1.
                // onNavigationItemSelected relies on this layout.
                localTabItems.forEach { item ->
                    newAdapter.addItem(item)
                }
                newAdapter.setOnNavigationItemSelectedListener(this@EvbetecNativeActivity)

                // 将 Adapter 设置到 RecyclerView
                // 注意：RecyclerView 的设置必须在主线程，而此时 Adapter 已经填充好所有数据
                this@EvbetecNativeActivity.navigationView?.adapter = newAdapter

                newAdapter.i(localTabItems.size)
                this@EvbetecNativeActivity.navigationAdapter = newAdapter

            }
        }

        tabs.forEachIndexed { index, tab ->
            val domainIndex = tab.domainIndex
            val domainHost = tab.domainHost
            val domainText = tab.domainText
            e_2.a("添加 Fragment(${fragmentCount}) - Index: $index , DomainIndex:${domainIndex}, Host: $domainHost, Text: $domainText")
            // 实例化 Fragment
            pagerAdapter?.addFragment(EvbetecWebViewFragment.Companion.a(tab.domainHost, fragmentCount + index)) // 添加新的 Fragment
            pagerAdapter?.notifyDataSetChanged() // 通知适配器数据已改变
        }
    }

    override fun initView() {
        val adapter = NavigationAdapter(this)
        val tabItems = mutableListOf<NavigationAdapter.a_2>()
        tabItems.add(
            NavigationAdapter.a_2(
                adapter.getString(R.string.home_nav_chat),
                i1.d_2.i(this, R.drawable.home_menu_chat_selector)
            )
        )

        tabItems.forEach { item ->
            adapter.addItem(item)
        }
        adapter.setOnNavigationItemSelectedListener(this)
        navigationView?.adapter = adapter
        navigationAdapter = adapter
    }

    override fun onBackPressed() {
        val pager = viewPager
        val currentItem = pager?.currentItem ?: -1
        val pagerAdapter = this.pagerAdapter
        // This assumes the pager's current item indexes into fragmentList.
        val currentFragment = if (pager != null) pagerAdapter?.fragmentList?.get(currentItem) else null
        if (currentFragment is EvbetecWebViewFragment) {
            // A loaded web page gets the first chance to consume back, e.g. to go back in its own
            // history.
            if (currentFragment.isLoaded && currentFragment.handleBackPress()) {
                return
            }
        }
        // When the check with 1500 fails, only a hint toast is shown and the activity stays open.
        if (!cn.evbetec.app.other.ClickGuard.isOnDoubleClick(1500)) {
            toast(R.string.home_exit_hint)
            return
        }
        moveTaskToBack(false)
        // The task is sent to the background first. All activities are finished 300 ms later.
        postDelayed({ ActivityManager.getInstance().finishAllActivities() }, 300)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTabRedNoticeEvent(event: r_2) {
        navigationAdapter?.j(event.a, event.b)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserUpdateInfoEvent(event: u_2) {
        lifecycleScope.launch { fetchUserInfo() }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGroupUpdateListEvent(event: l_2) {
        lifecycleScope.launch { fetchGroupsList() }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConnectionStatusEvent(event: c_2) {
        val status = event.a
        when (status) {
            ConnectionStatus.DISCONNECTED -> {
                e_2.a("MessageService ConnectionStatus 连接已断开...")
                handleDisconnected()
            }

            else -> {}
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvbetecClickEventEvent(event: w_2) {
        Log.d("XUEXUEXUE", "onEvbetecClickEventEvent: $event")
        val action = event.a
        when (action) {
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
        viewPager?.adapter = null
        navigationView?.adapter = null
        // The listener reference is cleared on the adapter so it no longer points at this
        // activity.
        navigationAdapter?.c = null
        unregisterEventBus()
        // This pairs with the bindService call in initData.
        unbindService(serviceConnection)
        lifecycle.removeObserver(usageTimeLifecycleObserver)
    }

    override fun onNavigationItemSelected(position: Int): Boolean {
        val tabs = App.Companion.a().appTabs
        if (tabs.isNotEmpty()) {
            // Position 0 is the chat item and is handled after this block. Web tabs start at
            // position 1.
            if (position < 1) {

            } else {
                tabs.forEachIndexed { tabIndex, appTab ->
                    val index = tabIndex + 1
                    if (index == position) {
                        val host = appTab.domainHost
                        // Navigation position p maps to tab p - 1 and pager slot p + 2. For
                        // example, position 1 gives tabs[0] and slot 3.
                        val number = position + 2
                        navigationAdapter?.h(position)
                        e_2.a("host = ${host}, position = ${position}, fragment总数 = ${pagerAdapter?.count.toString()}, 显示的fragment = ${number}")
                        pagerAdapter?.fragmentList?.forEachIndexed { index, fragment ->
                            e_2.a("Fragment ${index}: ${fragment.javaClass.name}")
                            // 当 EvbetecWebViewFragment 前面的索引和当前tab传递过来的域名都是一样的，没有加载过真实的域名就进行加载
                            if (fragment is EvbetecWebViewFragment) {
                                // Only the fragment at the matching slot with the same host is
                                // loaded. Once isLoaded is set, later selections reuse its page.
                                if (fragment.hostUrl == host && number == index) {
                                    var fragmentHost = fragment.hostUrl
                                    if (!fragment.isLoaded) {
                                        fragment.loadHost()
                                        e_2.a("Host 没有加载 ，host -> ${fragmentHost}")
                                    } else {
                                        cn.evbetec.app.core.d_2.a("Host 已经加载 ，host -> ", fragmentHost)
                                    }
                                }
                            }
                        }
                        viewPager?.setCurrentItem(number)
                    }
                }
            }
        }
        // Only the chat item returns true. For web tabs the highlight has already been set through
        // h(position), and false is returned.
        if (position == 0) {
            viewPager?.setCurrentItem(position)
            return true
        }
        return false
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.extras?.run {
            // The push payload is read again only when a fragment class is supplied.
            if (containsKey(EvbetecNativeActivity.INTENT_KEY_IN_FRAGMENT_CLASS)) {
                pagerAdapter?.getFragmentIndex(
                    this@EvbetecNativeActivity.getSerializable(EvbetecNativeActivity.INTENT_KEY_IN_FRAGMENT_CLASS) as Class<*>
                )?.let { switchHomeFragment(it) }
                getGtPushPayload()
            }
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // A missing key reads as 0 (chat). A saved web-tab slot of 3 or more is not restored by
        // switchHomeFragment.
        switchHomeFragment(savedInstanceState.getInt(INTENT_KEY_IN_FRAGMENT_INDEX))
    }

    override fun onResume() {
        super.onResume()
        checkNotification()
        e_2.a("MessageService check connection status onResume")
        if (SignalrManager.isNotConnected()) {
            handleDisconnected()
        }
        if (b_2.o()) {
            val isNightMode = usageTimeLifecycleObserver.j()
            if (isNightMode) {
                // Both buttons finish the activity. Cancel is hidden and back is blocked, so the
                // only exit closes the screen.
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
            outState.putInt(INTENT_KEY_IN_FRAGMENT_INDEX, viewPager!!.currentItem)
        }
    }

    override fun onStart() {
        super.onStart()
        // Events are registered from onStart. They are unregistered only in onDestroy, so handlers
        // can still run while stopped.
        registerEventBus()
        val serviceIntent = Intent(this, MessageService::class.java)
        startService(serviceIntent)
    }

    override fun onStop() {
        super.onStop()
        val serviceIntent = Intent(this, MessageService::class.java)
        stopService(serviceIntent)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUrlChangeEvent(event: t_2) {
        e_2.a("接收到 URL 变化通知: ${event.a} -> 新 URL: ${event.b}")
    }

}
