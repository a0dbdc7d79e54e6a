/*
 * Runs the launch screen. It asks SplashViewModel to load configuration, collects the SplashEvent
 * states it emits on the lifecycle scope, and sends the user to the login, chat, home-host or tab
 * screen based on the event and on the stored token and cookie. When a splash image URL is set,
 * Glide's success or failure starts a three-tick countdown; at zero it reads the view model's
 * current state and jumps home only for certain states. The data-loading callbacks, the retry
 * event and onDestroy all cancel the countdown first, so a pending tick cannot navigate a second
 * time. A retry button checks the network and then reloads the configuration.
 */
package cn.evbetec.app.ui.activity.splash

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.config.AppBuildConfig
import cn.evbetec.app.R
import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.biz.BizLogger
import cn.evbetec.app.biz.fd
import cn.evbetec.app.core.App
import cn.evbetec.app.core.AppConfig
import cn.evbetec.app.core.BasicActivity
import cn.evbetec.app.data.AppDatabase
import cn.evbetec.app.ui.activity.auth.AuthPhoneActivity
import cn.evbetec.app.ui.activity.evbetec.EvbetecTabActivity
import cn.evbetec.app.ui.activity.evbetec.chath5.EvbetecH5ChatActivity
import cn.evbetec.app.ui.activity.evbetec.homehost.HomeHostActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.hjq.toast.Toaster
import com.hjq.widget.util.ActivityManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import zw.jsbridge.Bridger
import zw.jsbridge.util.isNetworkAvailable

/**
 *    desc   : 闪屏页
 */
class SplashActivity : BasicActivity() {

    /**
     * Its state flow drives this screen in two ways: initView collects every emitted event, and
     * handleJumpAfterCountdown samples only the current value when a countdown or data load ends.
     */
    private val viewModel: SplashViewModel by viewModels()
    private val ivSplashImage: ImageView? by lazy { findViewById(R.id.iv_splash_image) }
    private val ivLogo: ImageView? by lazy { findViewById(R.id.iv_logo) }
    private val retryButton: Button? by lazy { findViewById(R.id.btn_retry) }
    private val progressBar: ProgressBar? by lazy { findViewById(R.id.pb) }
    private val tvSplashLoading: TextView? by lazy { findViewById(R.id.tv_splash_loading) }
    private val tvSplashAppVersion: TextView? by lazy { findViewById(R.id.tv_splash_version) }
    /**
     * Unlike the nullable views above, the lookup is asserted non-null, so the first access throws
     * if the layout has no tv_pack_info view.
     */
    private val packInfo: TextView by lazy { findViewById<TextView>(R.id.tv_pack_info)!! }

    /**
     * Bound to the main looper, so the countdown runnable runs on the UI thread and may touch
     * views and start activities directly.
     */
    private var countdownHandler: Handler? = Handler(Looper.getMainLooper())
    private var countdownRunnable: Runnable? = null
    /**
     * Each start resets it to 3. Ticks one second apart take it to 2, then 1, then 0, and the jump
     * fires on the third tick, about three seconds after the image settles.
     */
    private var countdownTime = 3  // 倒计时秒数

    /**
     * 倒计时完成时处理跳转逻辑
     */
    private fun handleJumpAfterCountdown() {
        // A null state and the ShowToast, UpdateLoadingText, ShowRetry and Finish events fall to
        // the else branch, so they never trigger a jump from here.
        when (viewModel.state.value) {
            is SplashEvent.DismissEvent -> {
                jumpToHome()
            }

            is SplashEvent.IdleEvent,
            is SplashEvent.CompleteEvent,
            is SplashEvent.ReadyEvent,
            is SplashEvent.StartEvent -> {
                jumpToHome()
            }

            else -> {
                // 非可跳转状态，不执行跳转（如重试/登录中）
                fd("SplashUIEvent 非可跳转状态，不执行跳转")
            }
        }
    }

    override fun createStatusBarConfig(): ImmersionBar {
        return super.createStatusBarConfig()
            .hideBar(BarHide.FLAG_HIDE_BAR) // 隐藏状态栏
    }

    override fun getLayoutId(): Int = R.layout.splash_activity


    /**
     * 当应用从后台切换到前台，系统默认从启动页开始创建SplashActivity并执行初始化，
     * 可以通过判断当前Activity是否根Activity，如果不是根Activity并且启动SplashActivity
     * 已经过了初始化数据界面，那么就强行退出SplashActivity
     */
    override fun initActivity() {
        // 若当前界面不是SplashActivity启动的任务栈的根Activity，则销毁当前Activity
        // 如果这个Activity不是任务栈底部的那个Activity
        if (!isTaskRoot) {
            // A launcher MAIN intent reaching a task that already has other activities below this
            // one means the app was re-entered. Finishing and returning before super.initActivity
            // skips the base initialisation and keeps the current screen.
            if (intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                && Intent.ACTION_MAIN == intent.action
            ) {
                finish()
                return
            }
        }
        super.initActivity()
    }


    /**
     * 初始化应用数据
     */
     fun initAppData() {
        // 判断是否登录并且请求更新用户信息
        var isAgreedPolicy = AppUserManager.isPrivacyPolicyAgreed
        // initAppData is reached from the Idle and Complete events. The push SDK is initialised
        // only once the privacy policy has been agreed.
        fd("isAgreedPolicy = $isAgreedPolicy")

        // 初始化个推SDK
        if (isAgreedPolicy) {
            App.initGetuiSdk()
        }

        val wsCookie = AppUserManager.cookie
        val token = AppUserManager.token
        // Both token and cookie must be non-empty. If either is missing, the countdown is
        // cancelled first, so a pending tick cannot call handleJumpAfterCountdown after the login
        // screen has started.
        if (token.isNullOrEmpty() || wsCookie.isNullOrEmpty()) {
            removeCountdown()
            // 未登录，启动授权登录页面
            startActivity(AuthPhoneActivity::class.java)
            ActivityManager.getInstance().finishAllActivities(AuthPhoneActivity::class.java)
            return
        }

        // On completion the countdown is cancelled and the state-based routing runs at once. On
        // error the database is closed on the lifecycle scope and the user is sent to login
        // instead.
        fetchAllData(
            completion = {
                removeCountdown() // ✅ 防止倒计时和跳转重复触发
                handleJumpAfterCountdown()
            },
            error = {
                removeCountdown() // ✅ 兜底安全处理
                toast("网络异常，请登录后再试")
                // As on the other ways to the login screen, the next login opens its own user's database.
                lifecycleScope.launch { AppDatabase.closeDatabase() }
                jumpToLogin()
            }
        )
    }

    override fun initData() {
        // 获取版本信息&公共**信息
        viewModel.loadConfig(this)
    }

    override fun initView() {
        // 有闪屏图地址时加载闪屏图，加载结束后启动倒计时
        if(AppConfig.appSplashUrl.length > 0){
            Glide.with(this)
                .load(AppConfig.appSplashUrl)
                .placeholder(R.color.transparent)
                .listener(object : RequestListener<Drawable> {
                    // Both callbacks start the countdown, so a failed image still leads to the
                    // timed jump. Returning false lets Glide apply the drawable or its failure
                    // handling as usual.
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // 在这里处理加载失败的逻辑
                        // 例如启动倒计时
                        startCountdown()
                        // 返回 false 以允许 Glide 处理默认的失败逻辑
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // 在这里处理加载成功的逻辑
                        // 例如启动倒计时
                        startCountdown()
                        // 返回 false 以允许 Glide 处理默认的成功逻辑
                        return false
                    }
                })
                .into(ivSplashImage!!)
        }


        var channel = Bridger.getPackageChannel()
        fd("channel = $channel")
        // The label appears only when the channel has a name, and it shows that name and the
        // channel number.
        if (channel.name.isNotEmpty()) {
            packInfo.visibility = View.VISIBLE
            packInfo.text = "example.app - product - ${channel.name} - ${channel.num}"
        } else {
            packInfo.visibility = View.GONE
        }

        tvSplashAppVersion?.text = "v${AppConfig.versionName}"
        // 指令异步消息，过来的都是UI刷新
        lifecycleScope.launch {
            // The scope passed on is this launch's coroutine scope, which lives in lifecycleScope.
            // performLogout runs its logout work in a separate scope that outlives this activity.
            viewModel.state
                .filterNotNull() // 过滤 null，避免出现空状态值
                .collect { event ->
                    handleUiEvent(event, this)
                }
            }

        // With a null resource type, the configured name must carry its type itself, such as
        // drawable/name, while the package defaults to this app's. A failed lookup returns 0.
        val resPicId: Int = resources.getIdentifier(AppBuildConfig.APPICON_ROUNDED, null, packageName)
        ivLogo?.setImageResource(resPicId)

        // 设置重试按钮点击事件
        retryButton?.setOnClickListener {
            // Hides the button and shows the progress bar. When offline, it restores the button
            // and returns without reloading.
            retryUI(false)

            // 检测网络连接情况
            if (!isNetworkAvailable(this)) {
                // 显示 网络连接失败的弹窗
                Toaster.showLong("网络连接失败，请检查网络设置")
                // 重新显示按钮
                retryUI(true)
                return@setOnClickListener
            }
            // 重新加载配置数据，重试控件不可见
            viewModel.loadConfig(this)
        }
    }

    /**
     * 处理 Splash 界面状态并执行对应 UI 动作
     */
    private fun handleUiEvent(event: SplashEvent, scope: CoroutineScope) {
        // The scope is used only by the CompleteEvent branch, which passes it to performLogout.
        when (event) {
            is SplashEvent.ShowToastEvent -> {
                Toaster.showLong(event.message)
            }

            is SplashEvent.UpdateLoadingTextEvent -> {
                tvSplashLoading?.text = event.text
            }

            is SplashEvent.ShowRetryEvent -> {
                // The countdown is cancelled and the image hidden, so no pending tick navigates
                // away while the user is being asked to retry.
                retryUI(event.show)
                ivSplashImage?.visibility = View.GONE
                removeCountdown()
            }

            is SplashEvent.FinishEvent -> {
                startActivity(AuthPhoneActivity::class.java)
                ActivityManager.getInstance().finishAllActivities(AuthPhoneActivity::class.java)
            }

            is SplashEvent.IdleEvent -> {
                App.isEvbetec = false
                // Idle turns evbetec mode off, then goes through the token and cookie check in
                // initAppData.
                initAppData()
            }

            is SplashEvent.CompleteEvent -> {
                App.isEvbetec = true
                // 若非生产环境或非审核用户，直接初始化数据
                if (!AppConfig.isProduct || !AppUserManager.isAuditUser) {
                    initAppData()
                    return
                }
                // 审核用户执行登出流程（包括关闭数据库等）
                postDelayed({
                    performLogout(scope)
                }, 250)
            }

            is SplashEvent.StartEvent -> {
                App.isEvbetec = true
                // Start opens the chat screen and Ready opens the home host, and both set evbetec
                // mode on.
                EvbetecH5ChatActivity.start(this)
                ActivityManager.getInstance().finishAllActivities(EvbetecH5ChatActivity::class.java)
            }

            is SplashEvent.ReadyEvent -> {
                App.isEvbetec = true
                HomeHostActivity.start(this)
                ActivityManager.getInstance().finishAllActivities(HomeHostActivity::class.java)
            }

            is SplashEvent.DismissEvent -> {
                // An empty tab list sends the user to the single home page with evbetec false.
                // Otherwise native mode is turned off and the tab page opens.
                if (App.versionConfig.appTabs.isEmpty()) {
                    App.isEvbetec = false
                    fd("配置底部 tab 栏空列表，跳转单主页")
                    HomeHostActivity.start(this)
                } else {
                    App.versionConfig.isNative = false
                    App.isEvbetec = true
                    fd("直接跳转到XuelmActivity自适应页（无 IM）")
                    EvbetecTabActivity.startWithFragment(this)
                }
            }
        }
    }

    /**
     * 控制重试 UI 是否可见
     */
    private fun retryUI(show: Boolean) {
        // The two views are always toggled in opposite directions, so exactly one of the button
        // and the progress bar is visible.
        if (show) {
            retryButton?.visibility = View.VISIBLE
            progressBar?.visibility = View.GONE
        } else {
            retryButton?.visibility = View.GONE
            progressBar?.visibility = View.VISIBLE
        }
    }

    /**
     * The body is empty and does not call super, so pressing back does nothing on this screen.
     */
    override fun onBackPressed() {
        // 禁用返回键
    }

    // 停止倒计时
    private fun removeCountdown() {
        // It only removes the latest posted runnable and leaves countdownTime as it is. It does
        // nothing before startCountdown has run, and repeated calls have no further effect.
        if (countdownHandler != null && countdownRunnable != null) {
            countdownHandler?.removeCallbacks(countdownRunnable!!)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here stops a pending tick from calling handleJumpAfterCountdown after the
        // activity is destroyed.
        removeCountdown()
    }

    private fun startCountdown() {

        countdownTime = 3  // 每次启动，重置时间
        countdownRunnable = object : Runnable {
            override fun run() {
                // The runnable reschedules itself while the count stays positive. From 3 it posts
                // again at 2 and at 1, then calls the jump handler at 0.
                countdownTime--
                if (countdownTime > 0) {
                    // 每次延时1秒
                    countdownHandler?.postDelayed(this, 1000)
                } else {
                        handleJumpAfterCountdown()
                }
            }
        }
        // 启动倒计时
        countdownHandler?.postDelayed(countdownRunnable!!, 1000)
    }


    /**
     * 执行登出流程：存在用户时关闭数据库并清除用户数据，然后跳转到登录页面
     */
    private fun performLogout(scope: CoroutineScope) {
        // The database close and the data clearing run on a new IO scope that is not tied to the
        // activity, with removeAll switched back to the main thread. The login screen opens
        // immediately, without waiting for that work, and it opens even when there is no current
        // user. An IllegalStateException from closing is logged as nothing to close.
        val originUserId = AppUserManager.user?.id
        originUserId?.let {
            fd("logout -> userId = $it")
            AppUserManager.user?.let {
                CoroutineScope(Dispatchers.IO).launch {
                    // 关闭并清除用户数据
                    try {
                        AppDatabase.closeDatabase()
                    } catch (e: IllegalStateException) {
                        BizLogger.logDebug("无需关闭数据库：", e.message)
                    } catch (e: Exception) {
                        BizLogger.logDebug("数据库关闭失败", e.message)
                    }
                    withContext(Dispatchers.Main){
                        AppUserManager.removeAll()
                    }
                }
            }
        }
        // 跳转到登录页面
        startActivity(AuthPhoneActivity::class.java)
        ActivityManager.getInstance().finishAllActivities(AuthPhoneActivity::class.java)
    }
}
