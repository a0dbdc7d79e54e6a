/*
 * An activity that pages between a chat fragment and MeFragment, with a bottom navigation list
 * that moves the pager. EventBus events update the navigation badges and show or hide the bar. A
 * URL change ending in "#/im" posts a show event, and any other URL posts a hide event, which this
 * same activity then receives. After layout it sends the navigation bar's height to
 * SharedViewModel. On each resume it may prompt for notification permission, and back press goes
 * first to the chat fragment and then needs a confirming second press before the app exits.
 */
package cn.evbetec.app.ui.activity.evbetec.chath5

import cn.evbetec.app.ui.adapter.NavigationAdapter
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.View
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cn.evbetec.app.R
import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.biz.fd
import cn.evbetec.app.core.App
import cn.evbetec.app.core.MessageService
import cn.evbetec.app.other.ClickGuard
import cn.evbetec.app.ui.activity.xhome.me.MeFragment
import cn.evbetec.app.ui.activity.evbetec.XueBasicActivity
import com.gyf.immersionbar.ImmersionBar
import com.hjq.base.BaseDialog
import com.hjq.base.BaseFragment
import com.hjq.base.FragmentPagerAdapter
import com.hjq.widget.dialog.NoRemindMessageDialog
import com.hjq.widget.util.ActivityManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import viewmodel.SharedViewModel
import zw.jsbridge.event.H5IMTabRedNoticeEvent
import zw.jsbridge.event.NavigationBarHideEvent
import zw.jsbridge.event.UrlChangeEvent
import kotlin.jvm.JvmOverloads

class EvbetecH5ChatActivity : XueBasicActivity(), NavigationAdapter.NavigationListener {

    /**
     * Looked up lazily on first use; nullable because findViewById returns null when the id is
     * missing from the layout.
     */
    private val viewPager: ViewPager? by lazy { findViewById(R.id.vp_home_pager) }
    private val navigationView: RecyclerView? by lazy { findViewById(R.id.rv_home_navigation) }

    private lateinit var sharedViewModel: SharedViewModel
    /**
     * Height last posted to SharedViewModel, used to skip posting the same value again.
     */
    private var lastNavHeight: Int = 0

    companion object {

        @JvmOverloads
        fun start(context: Context) {
            val intent = Intent(context, EvbetecH5ChatActivity::class.java)
            // A non-Activity context has no task of its own, so NEW_TASK is needed to start the
            // activity from it.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Limits the prompt to once per activity instance, even though checkNotification runs on every
     * onResume.
     */
    private var isNotificationDialogShown = false
    fun checkNotification() {
        if (!isNotificationDialogShown && !AppUserManager.isDontShowNotificationPrompt) {
            val manager = NotificationManagerCompat.from(this)
            val enabled = manager.areNotificationsEnabled()

            // The dialog appears only while notifications are disabled and the user has not chosen
            // "no remind".
            if (!enabled) {
                NoRemindMessageDialog.Builder(this)
                    .setTitle("请求通知权限")
                    .setMessage("您的通知权限已关闭，无法接收通知消息，请前往开启")
                    .setConfirm("去设置")
                    .setCancel("取消") // 设置取消按钮文本
                    .setNoRemindVisible(true) // 支持设置不再提醒
                    .setAutoDismiss(false) // 设置点击按钮后不关闭对话框
                    .setListener(object : NoRemindMessageDialog.OnListener {
                        // Auto-dismiss is off, so each listener dismisses the dialog itself;
                        // confirm opens this package's notification settings.
                        override fun onConfirm(dialog: BaseDialog?) {
                            val intent = Intent()
                            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                            intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            startActivity(intent)

                            dialog?.dismiss()
                        }

                        override fun onCancel(dialog: BaseDialog?) {
                            dialog?.dismiss()
                        }

                        // Saves the choice in AppUserManager, so later checks skip the prompt
                        // entirely.
                        override fun onNoRemind(dialog: BaseDialog?) {
                            AppUserManager.isDontShowNotificationPrompt = true
                            dialog?.dismiss()
                        }
                    }).show()
                isNotificationDialogShown = true

            }
        }

    }

    override fun createStatusBarConfig(): ImmersionBar {
        return super.createStatusBarConfig()
            // 设置导航栏颜色
            .navigationBarColor(com.hjq.base.R.color.white)
    }

    override fun getLayoutId(): Int {
        return R.layout.evbetec_v2_h5chat_activity
    }

    /**
     * Returns -1 without a pager; EvbetecWebViewFragment compares this value with its own
     * pagerIndex.
     */
    override fun getViewPagerCurrentItem(): Int {
        return viewPager?.currentItem ?: -1
    }

    override fun initData() {
        getCurrentUser()
        // Page order is chat at 0 and Me at 1, matching the order of the navigation items added in
        // initView.
        val pagerAdapter = FragmentPagerAdapter<BaseFragment<*>>(this)
        pagerAdapter.addFragment(EvbetecH5ChatFragment.newInstance())
        pagerAdapter.addFragment(MeFragment())

        viewPager?.adapter = pagerAdapter
        this.pagerAdapter = pagerAdapter

        // Handles the launch intent's push payload through the same path used for later intents.
        onNewIntent(intent)
    }

    override fun initView() {
        val navigationAdapter = NavigationAdapter(this)

        navigationAdapter.addItem(
            NavigationAdapter.NavigationItem(
                navigationAdapter.getString(R.string.home_nav_chat),
                ContextCompat.getDrawable(
                    this,
                    R.drawable.home_menu_chat_selector
                )
            )
        )
        navigationAdapter.addItem(
            NavigationAdapter.NavigationItem(
                navigationAdapter.getString(R.string.home_nav_me),
                ContextCompat.getDrawable(
                    this,
                    R.drawable.home_menu_mine_selector
                )
            )
        )
        navigationAdapter.listener = this
        navigationView?.adapter = navigationAdapter
        navigationAdapter.selectItem(2)
        this.navigationAdapter = navigationAdapter

        // 初始化视图模型
        sharedViewModel = ViewModelProvider(this)
            .get(SharedViewModel::class.java)
        // 在视图初始化后获取实际高度
        navigationView?.post {
            val height: Int? = navigationView?.height // 获取实际渲染高度（单位：px）
            val measuredHeight = navigationView?.measuredHeight // 测量高度（组件声明的高度）
            fd("RecyclerView 的实际渲染高度: $height px")
            fd("RecyclerView 的测量高度: $measuredHeight px")
            // 转换为 dp（根据设备屏幕密度）
            val density = resources.displayMetrics.density
            val heightDp = height?.div(density)
            fd("RecyclerView 的实际渲染高度: $heightDp dp")
            // A null height becomes 0. Example: a first layout of 168 px differs from 0 and is
            // posted, and a later 168 px is skipped.
            val heightInt = height ?: 0
            if (heightInt != lastNavHeight) {
                lastNavHeight = heightInt
                sharedViewModel.navHeight.postValue(heightInt)
            }
        }
    }

    override fun isInitSoftKeyboard(): Boolean {
        return true
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    /**
     * Order: the current chat fragment may consume the press, then the double-press check runs,
     * then the app exits.
     */
    override fun onBackPressed() {
        // 判断碎片是否拦截事件
        var findFragment: BaseFragment<*>? = null;
        if (viewPager != null) {
            val current = viewPager!!.currentItem
            // The adapter's fragment list is indexed by the pager's current item, so the two must
            // stay in the same order.
            findFragment = pagerAdapter?.fragmentList?.get(current)
        }

        if (findFragment is EvbetecH5ChatFragment) {
            // A true result means the fragment handled the press and the activity does nothing
            // further.
            val handled = findFragment.handleBackPress()
            if (handled) {
                return
            }
        }

        // When ClickGuard rejects the press as a double click within 1500 ms, only the exit hint
        // is shown.
        if (!ClickGuard.isOnDoubleClick(1500)) {
            toast(R.string.home_exit_hint)
            return
        }

        // 退出应用程序
        moveTaskToBack(false)
        // The task goes to the background first, and all activities are finished 300 ms later.
        postDelayed({ ActivityManager.getInstance().finishAllActivities() }, 300)
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Detaching the adapters and listener drops their references to this activity.
        viewPager?.adapter = null
        navigationView?.adapter = null
        navigationAdapter?.listener = null

        // Pairs with the registration in onStart.
        unregisterEventBus()
        unbindMessageService()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onH5IMTabRedNoticeEvent(event: H5IMTabRedNoticeEvent) {
        // Forwards the badge position and count to the navigation adapter.
        navigationAdapter?.updateRedNotice(event.position, event.count)
    }


    override fun onNavigationItemSelected(position: Int): Boolean {
        return when (position) {
            // Positions 0 to 2 move the pager and report the selection as handled; any other
            // position is rejected.
            0, 1, 2 -> {
                viewPager?.setCurrentItem(position)
                true
            }

            else -> false
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        getGtPushPayload()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume; isNotificationDialogShown stops repeat prompts within this
        // instance.
        checkNotification()
    }

    override fun onStart() {
        super.onStart()

        registerEventBus()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvbetecH5ChatEventHideNavigationBar(event: NavigationBarHideEvent) {
        navigationView?.visibility = if (event.hidden) View.GONE else View.VISIBLE
    }

    override fun onStop() {
        super.onStop()

        // The message service is stopped each time the activity leaves the foreground.
        stopService(Intent(this, MessageService::class.java))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUrlChangeEvent(event: UrlChangeEvent) {
        val hostUrl = event.hostUrl
        val newUrl = event.newUrl
        val h5ChatTab = App.versionConfig.h5ChatTab()

        fd( "监控聊天页 URL 变化通知:\n配置根路径:" + h5ChatTab?.domainHost + ", \n 传递参数根路径： " + hostUrl + " , \n 新 URL: " + newUrl )
        // Example: a URL ending "#/im" shows the bar, while one ending "#/im/chat" hides it;
        // h5ChatTab is used only in the log above.
        val isImPage: Boolean = (newUrl.endsWith("#/im"))
        if (isImPage) {
            EventBus.getDefault().post(NavigationBarHideEvent(false))
        } else {
            EventBus.getDefault().post(NavigationBarHideEvent(true))
        }
    }
}
