/*
 * Hosts a tab screen where a ViewPager of EvbetecWebViewFragment pages is driven by a RecyclerView
 * navigation bar, both built from App.versionConfig.appTabs. initView and initData install empty
 * adapters, and initData passes the launch intent to onNewIntent. onNewIntent builds the pages
 * only while the pager is still empty, then jumps to a page named by class in the extras. Tab
 * selection goes through onNavigationItemSelected, which moves the pager, highlights the item and
 * starts loading the chosen web page. Back presses go to the current web page first, and otherwise
 * need a second press within 1500 ms to leave.
 */
package cn.evbetec.app.ui.activity.evbetec

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cn.evbetec.app.R
import cn.evbetec.app.biz.fd
import cn.evbetec.app.core.App
import cn.evbetec.app.core.AppFragment
import cn.evbetec.app.other.ClickGuard
import cn.evbetec.app.ui.activity.xhome.conversation.ConversationFragment
import com.gyf.immersionbar.ImmersionBar
import com.hjq.base.BaseFragment
import com.hjq.base.FragmentPagerAdapter
import com.hjq.widget.util.ActivityManager
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import cn.evbetec.app.ui.adapter.NavigationAdapter
import zw.jsbridge.event.UrlChangeEvent

class EvbetecTabActivity : XueBasicActivity(), NavigationAdapter.NavigationListener {

    /**
     * Looked up once on first access and nullable, so every use goes through a safe call.
     */
    private val viewPager: ViewPager? by lazy {
        findViewById(R.id.vp_home_pager)
    }

    private val navigationView: RecyclerView? by lazy {
        findViewById(R.id.rv_home_navigation)
    }

    override fun getLayoutId(): Int {
        return R.layout.evbetec_tab_activity
    }

    override fun initView() {
        // Placeholder adapter so navigation clicks reach this activity until parseTabConfig swaps
        // in one holding the loaded tab icons.
        val adapter = NavigationAdapter(this)
        adapter.listener = this
        navigationView?.adapter = adapter
        navigationAdapter = adapter
    }

    override fun initData() {
        val adapter = FragmentPagerAdapter<BaseFragment<*>>(this)
        viewPager?.adapter = adapter
        pagerAdapter = adapter
        // Shares the later-intent path: with the pager still empty this builds the tabs, then
        // handles any fragment class extra.
        onNewIntent(intent)
    }

    /**
     * 解析域名配置信息，并动态调整 viewpager、navigation
     */
    private fun parseTabConfig() {
        // 按照 domainIndex 排序
        val versionConfig = App.versionConfig.sortAppTabsByDomainIndexAsc()
        // Pages already in the pager; new pages are numbered after them. For example, with 2
        // existing pages and 3 tabs the new pages get indices 2, 3 and 4.
        val count = pagerAdapter?.count ?: 0

        // 根据 appTabs 的长度决定 navigationView 是否隐藏
        if (versionConfig.appTabs.size == 1) {
            // A single tab needs no bar; an empty tab list leaves the bar visible with the
            // placeholder adapter from initView.
            navigationView?.visibility = View.GONE
        } else {
            navigationView?.visibility = View.VISIBLE
        }

        val appTabs = versionConfig.appTabs
        if (appTabs.isNotEmpty()) {
            lifecycleScope.launch {
                // Each tab's icons load concurrently, and awaitAll returns the results in tab
                // order, so item positions line up with page positions.
                val items = appTabs.map { tab ->
                    async {
                        val domainIndex = tab.domainIndex
                        val domainHost = tab.domainHost
                        val domainText = tab.domainText
                        val domainTabSelected = tab.domainTabSelected
                        val domainTabUnselected = tab.domainTabUnselected
                        fd("Tab Info - Index: $domainIndex, Host: $domainHost, Text: $domainText, Selected Icon: $domainTabSelected, Unselected Icon: $domainTabUnselected")
                        // When loadIconFromUrl gives null, defaultIcon is used, so every item has
                        // both a selected and an unselected image.
                        val selectedIcon =
                            loadIconFromUrl(tab.domainTabSelected) ?: defaultIcon// 已选中状态
                        val unselectedIcon =
                            loadIconFromUrl(tab.domainTabUnselected) ?: defaultIcon// 未选中状态
                        // The selected state goes in first because StateListDrawable uses the
                        // first matching state, and the empty state set matches every state.
                        val stateDrawable = StateListDrawable().apply {
                            // 已选中状态
                            addState(intArrayOf(android.R.attr.state_selected), selectedIcon)
                            // 未选中状态
                            addState(intArrayOf(), unselectedIcon)
                        }
                        NavigationAdapter.NavigationItem(tab.domainText, stateDrawable)
                    }
                }.awaitAll()  // 等待所有异步请求完成

                // A fresh adapter replaces the placeholder, so the listener and the
                // navigationAdapter field are pointed at it too.
                val adapter = NavigationAdapter(this@EvbetecTabActivity)
                items.forEach { item ->
                    adapter.addItem(item)
                }
                adapter.listener = this@EvbetecTabActivity
                navigationView?.adapter = adapter
                adapter.setTabCount(items.size)
                navigationAdapter = adapter
                if (items.isNotEmpty()) {
                    // Selects the first tab, which also starts loading its web page.
                    onNavigationItemSelected(0) // 默认选中第一个
                }

            }
        }

        // Pages are added here without waiting for the icon coroutine, one EvbetecWebViewFragment
        // per sorted tab, each given its pager index.
        appTabs
            .forEachIndexed { index, tab ->
                val domainIndex = tab.domainIndex
                val domainHost = tab.domainHost
                val domainText = tab.domainText
                fd("添加 Fragment(${count}) - Index: $index , DomainIndex:$domainIndex, Host: $domainHost, Text: $domainText")
                val currentIndex = index + count
                pagerAdapter?.addFragment(EvbetecWebViewFragment.newInstance(tab.domainHost, currentIndex))
                pagerAdapter?.notifyDataSetChanged()
            }
    }

    public override fun isInitSoftKeyboard(): Boolean {
        // 不使用 DecorView 键盘顶起的解决方案，避免出现布局闪动的问题
        return true
    }

    public override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun getViewPagerCurrentItem(): Int {
        // Gives -1 when the pager view is missing.
        return viewPager?.currentItem ?: -1
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // 页面只在首次建立，再次收到 Intent 时沿用已有的页面
        if (pagerAdapter?.count == 0) {
            parseTabConfig()
        }
        getGtPushPayload()
        val bundle = intent.extras
        // The extra holds a Class stored by startWithFragment. Its pager index is looked up, and
        // switchFragment ignores a result of -1.
        if (bundle != null && bundle.containsKey(INTENT_KEY_IN_FRAGMENT_CLASS)) {
            pagerAdapter?.let { adapter ->
                switchFragment(
                    adapter.getFragmentIndex(
                        getSerializable<Class<out BaseFragment<*>>>(INTENT_KEY_IN_FRAGMENT_CLASS)
                    )
                )
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (viewPager != null) {
            outState.putInt(INTENT_KEY_IN_FRAGMENT_INDEX, viewPager!!.currentItem)
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // 默认不传就是跳转到第一个 Fragment
        switchFragment(savedInstanceState.getInt(INTENT_KEY_IN_FRAGMENT_INDEX))
    }

    override fun createStatusBarConfig(): ImmersionBar {
        return super.createStatusBarConfig()
            .navigationBarColor(com.hjq.base.R.color.white) // 导航栏颜色，不能和底部按钮的颜色一样，否则会看不到按钮
    }

    override fun onStart() {
        super.onStart()
        // Registers on each start; unregistration happens only in onDestroy.
        registerEventBus()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the adapters and the listener releases their references back to this activity.
        viewPager?.adapter = null
        navigationView?.adapter = null
        navigationAdapter?.listener = null
        unregisterEventBus()
    }

    override fun onNavigationItemSelected(position: Int): Boolean {
        // The outer loop runs once per tab but repeats the same work for the same position.
        // Because of the isLoaded check, a page is only asked to load while it reports not loaded.
        val appTabs = App.versionConfig.appTabs
        if (appTabs.isNotEmpty() && position>=0) {
            for (tab in appTabs) {
                val host = tab.domainHost
                navigationAdapter?.selectItem(position)
                fd("host = $host, position = $position, fragment总数 = ${pagerAdapter?.count}, 显示的fragment = ${position}")
                pagerAdapter?.fragmentList?.forEachIndexed { index, fragment ->
                    fd("Fragment $index: ${fragment.javaClass.name}，pagerItemIndex -> $position, index -> $index")
                    val clazz = fragment.javaClass.name
                    // Only the page at the selected position is touched, and only when it is a web
                    // page fragment.
                    if (fragment is EvbetecWebViewFragment && position == index) {
                        fd("Fragment $index: ${clazz}，fragment.getHostUrl() -> ${fragment.hostUrl}，host->${host} ")
                        val url = fragment.hostUrl
                        if (!fragment.isLoaded) {
                            fragment.loadHost() // 开始加载页面
                            fd("$url")
                        }else{
                            fd("$url")
                        }
                    }
                }

                viewPager?.setCurrentItem(position)
            }
        }
        // Returns true only for position 0; other valid positions still switch pages above but
        // return false.
        if (position == 0) {
            viewPager?.setCurrentItem(position)
            return true
        }
        return false
    }


    companion object {
        private const val INTENT_KEY_IN_FRAGMENT_CLASS = "fragmentClass"
        private const val INTENT_KEY_IN_FRAGMENT_INDEX = "fragmentIndex"

        /**
         * 跳转到 Fragment
         */
        fun start(context: Context) {
            // Uses the default fragment class, ConversationFragment.
            startWithFragment(context)
        }

        /**
         * 跳转到 Fragment
         *
         * @param fragmentClass 当前界面需要显示的 Fragment，不传默认显示首页
         */
        @JvmOverloads
        fun startWithFragment(
            context: Context, fragmentClass: Class<out AppFragment<*>?>? = ConversationFragment::class.java
        ) {
            val intent = Intent(context, EvbetecTabActivity::class.java)
            if (fragmentClass != null) {
                // The Class is stored as a Serializable extra and read back in onNewIntent.
                intent.putExtra(INTENT_KEY_IN_FRAGMENT_CLASS, fragmentClass)
            }
            if (context !is Activity) {
                // 如果这个 Context 不是 Activity，需要给 Intent 设置 FLAG_ACTIVITY_NEW_TASK 标志
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Ignores -1 and does nothing until the navigation adapter exists. Otherwise it moves the
     * pager and the highlight together.
     */
    private fun switchFragment(fragmentIndex: Int) {
        if (fragmentIndex == -1) {
            return
        }
        // RecyclerView 跳转到指定位置
        val adapter = navigationAdapter
        if (adapter != null && fragmentIndex<=adapter.getItemCount()){
            viewPager?.setCurrentItem(fragmentIndex)
            adapter.selectItem(fragmentIndex)
        }


    }

    override fun onBackPressed() {
        // 获取当前 ViewPager 中的 Fragment
        val currentFragment = viewPager?.let {
            val currentItemIndex = it.currentItem
            // getOrNull gives null for an index past the list, which skips the web page branch.
            pagerAdapter?.fragmentList?.getOrNull(currentItemIndex)

        }

        // 如果当前 Fragment 是 EvbetecWebViewFragment，则调用其返回逻辑
        if (currentFragment is EvbetecWebViewFragment) {
            // Only a page that has loaded its host gets the back press; handleBackPress returning
            // true consumes it.
            if (currentFragment.isLoaded) {
                if (currentFragment.handleBackPress()) {
                    // WebView 内部处理了返回，不执行双击退出逻辑
                    return
                }
            }


        }

        // 默认双击退出逻辑
        if (!ClickGuard.isOnDoubleClick(1500)) {
            // A first press only shows a hint; a second press within 1500 ms falls through to
            // leaving.
            toast(R.string.home_exit_hint)
            return
        }
        // 假装退出当前的 Activity
        moveTaskToBack(false)
        // 延迟一段时间后结束所有 Activity
        postDelayed({
            // Runs 300 ms after the task moves to the back and closes every activity tracked by
            // ActivityManager.
            ActivityManager.getInstance().finishAllActivities()
        }, 300)
        super.onBackPressed()
    }

    /**
     * Called on the main thread for each UrlChangeEvent; it only passes the host and new URL,
     * joined without a separator, to fd.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUrlChangeEvent(event: UrlChangeEvent) {
        // 处理 URL 变化事件
        fd("${event.hostUrl}${event.newUrl}")
    }

}
