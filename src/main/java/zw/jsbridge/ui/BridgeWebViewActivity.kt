/*
 * Hosts an X5 WebView screen that loads the URL given in the starting intent, walks back through
 * web history before a double-press exit, and hands file-chooser requests to a WebViewFileUploader
 * once camera and media permissions are held. initView reads the WEBVIEW_URL extra and finishes
 * when it is empty. onResume then checks a separate "url" extra, which is either loaded in the
 * WebView or opened in an external browser. EventBus subscribers open blank-target pages in
 * BlankTargetWebViewActivity, switch the loaded host and recolor the status bar. A pending
 * uploader is kept in fileUploader between onShowFileChooser and onActivityResult, which clears
 * it.
 */
package zw.jsbridge.ui

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.view.View

import androidx.activity.OnBackPressedCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.hjq.base.BaseActivity
import com.hjq.base.action.ToastAction
import com.hjq.base.funs.Toasts
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.hjq.toast.Toaster
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.zackratos.ultimatebarx.ultimatebarx.navigationBar
import com.zackratos.ultimatebarx.ultimatebarx.statusBar
import com.zackratos.ultimatebarx.ultimatebarx.java.UltimateBarX

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import zw.jsbridge.BridgeLogger
import zw.jsbridge.core.R
import zw.jsbridge.x5.X5WebView
import zw.jsbridge.event.BlankTargetEvent
import zw.jsbridge.event.PrivacyResultEvent
import zw.jsbridge.event.SetHostEvent
import zw.jsbridge.event.SetThemeEvent
import zw.jsbridge.util.openUrlWithSystemBrowser
import zw.jsbridge.webviewupload.WebViewFileUploader

class BridgeWebViewActivity : BaseActivity(), ToastAction {

    /**
     * Holds the uploader created for the current file chooser until the activity result arrives;
     * null when no chooser is pending.
     */
    var fileUploader: WebViewFileUploader? = null
    private val registerEventBus: Boolean = true
    /**
     * The lazy delegate caches its first result, so reading this before the layout from
     * getLayoutId is set would keep null for good. Every use goes through ?., so a missing view
     * turns those calls into no-ops.
     */
    private val mX5WebView: X5WebView? by lazy { findViewById(R.id.x5Webview) }

    override fun getLayoutId(): Int
        = R.layout.activity_bridge_webview

    private fun privacyAgreed() {
    }

    private fun privacyNotAgreed() {
    }

    override fun isRegisterEventBus(): Boolean {
        return this.registerEventBus
    }

    /**
     * Reads the "url" and "openUrlInApp" extras, which are separate from X5URL. It returns early
     * when url is null or empty, and openUrlInApp defaults to false when absent.
     */
    fun handleIntentURI() {
        val url = intent.extras?.getString("url")
        val openUrlInApp = intent.extras?.getBoolean("openUrlInApp") ?: false

        BridgeLogger.i("intent extras: url -> $url , openUrlInAppIntent -> $openUrlInApp")

        if (TextUtils.isEmpty(url)) {
            return
        }
        // The extra is dropped before acting, so a failed browser launch is not retried on the
        // next resume.
        intent.removeExtra("url")

        if (openUrlInApp) {
            // 在当前app内打开
            if (!url.equals(mX5WebView?.url, false)) {
                // Skipped when the WebView already shows exactly this URL (case-sensitive
                // compare), so the current page is not reloaded.
                mX5WebView?.loadUrl(url)
            }
        } else {
            // 使用其他app打开
            url?.let {
                // On failure the user is told no browser is installed.
                openUrlWithSystemBrowser(
                    this,
                    it,
                    success = { println("打开浏览器成功") },
                    fail = {
                        println("打开浏览器失败")
                        Toaster.showLong("没有安装浏览器")
                    }
                )
            }
        }

    }

    /**
     * Returns true only when it consumed the press by going back in web history. That needs both
     * canGoBack and a current index of at least 1. With history [home, detail] at index 1 it goes
     * back to home and returns true; at index 0 it returns false.
     */
    fun handleWebviewBackPressed(): Boolean {
        mX5WebView?.let { webView ->
            if (webView.canGoBack()) {
                val webBackForwardList = webView.copyBackForwardList()
                val webHistoryItem = webBackForwardList.currentItem
                val webHistoryIndex = webBackForwardList.currentIndex

                BridgeLogger.i("X5WebView当前路径..." + webHistoryItem.originalUrl)

                if (webHistoryIndex >= 1) {
                    BridgeLogger.i(
                        "X5WebView上一级路径..."
                                + webBackForwardList.getItemAtIndex(webHistoryIndex - 1).getOriginalUrl()
                    )
                    // app内返回
                    mX5WebView?.goBack()
                    return true
                }
            }
        }
        // app内webview无法后退，返回false
        return false
    }

    /**
     * -1 means no earlier press has been recorded.
     */
    private var lastBackPressTime: Long = -1
    private val onBackPress = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (handleWebviewBackPressed()) {
                return
            }
            // 点击两次退出app
            val currentTime = System.currentTimeMillis()
            // Example: a press at 10000 ms shows the toast and stores 10000; a press at 11500
            // (1500 < 2000) finishes; a press at 12500 instead (2500 ms later) shows the toast
            // again and resets the time.
            if (lastBackPressTime == -1L || currentTime - lastBackPressTime >= 2000) {
                Toaster.show("再按一次退出")
                lastBackPressTime = currentTime
            } else {
                finish()
            }
        }
    }

    public override fun initData() {
        // Tied to this activity's lifecycle, so the dispatcher drops the callback on destroy. It
        // is created enabled, so it takes every back press.
        onBackPressedDispatcher.addCallback(this, onBackPress)
    }

    /**
     * The status bar fits the window in white with dark icons, while the navigation bar is drawn
     * behind the content.
     */
    fun initStatusBar() {
        statusBar {
            fitWindow = true
            colorRes = com.hjq.base.R.color.white
            light = true
        }
        navigationBar {
            fitWindow = false
            colorRes = com.hjq.base.R.color.white
            light = true
        }
    }

    public override fun initView() {
        val rootView = findViewById<View>(R.id.main_main)
        // Pads left, right and bottom by the system bar insets so content clears the navigation
        // bar, but keeps top padding at zero. The insets are returned unconsumed, so child views
        // still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { v, insets ->
            // 获取系统栏的 insets
            val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // 设置根 View 的 padding，顶部不留空
            v.setPadding(
                systemBarsInsets.left, // left
                0,  // top
                systemBarsInsets.right,     // right
                systemBarsInsets.bottom      // bottom
            )

            // 返回处理后的 insets
            insets
        }

        // 获取url传参
        if (intent != null) {
            val url = intent.getStringExtra(X5URL)

            // A null or empty URL shows a toast and finishes, but the rest of initView still runs
            // in this call.
            if (url != null && url.isNotEmpty()) {
                initX5Webview(url)
            } else {
                Toasts.show("访问链接为空")
                finish()
            }
        }

        initStatusBar()
        initX5Webview()
    }

    fun initX5Webview(url: String? = null) {
        BridgeLogger.i("initX5WebView with url -> $url")

        mX5WebView?.loadUrl(url)
        mX5WebView?.webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(
                webview: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // When all four permissions are already held, the uploader is built at once. Only
                // the first accept type is passed, or null when the page gave none.
                if (XXPermissions.isGranted(this@BridgeWebViewActivity,
                        Permission.CAMERA,
                        Permission.READ_MEDIA_IMAGES,
                        Permission.READ_MEDIA_VIDEO,
                        Permission.READ_MEDIA_AUDIO
                        )
                    ) {
                    fileUploader = WebViewFileUploader(this@BridgeWebViewActivity, filePathCallback, fileChooserParams?.acceptTypes?.firstOrNull())
                } else {
                    permissionAuth(object : OnPermissionCallback {
                        override fun onGranted(
                            permissions: MutableList<String>,
                            allGranted: Boolean
                        ) {
                            // A partial grant answers the page with null, so the chooser request
                            // ends with no files instead of staying open.
                            if (!allGranted) {
                                toast("获取部分权限成功，但部分权限未正常授予")
                                filePathCallback?.onReceiveValue(null)
                                return
                            } else {
                                // 文件上传组件
                                fileUploader = WebViewFileUploader(this@BridgeWebViewActivity, filePathCallback, fileChooserParams?.acceptTypes?.firstOrNull())
                            }
                        }

                        override fun onDenied(
                            permissions: MutableList<String>,
                            doNotAskAgain: Boolean
                        ) {
                            // Any denial answers the page with null. A permanent denial also opens
                            // the system permission screen for the denied permissions.
                            filePathCallback?.onReceiveValue(null)
                            if (doNotAskAgain) {
                                toast("被永久拒绝授权，请手动授予相册和相机权限")
                                XXPermissions.startPermissionActivity(this@BridgeWebViewActivity, permissions)
                            }
                        }
                    })
                }
                // Returning true tells the WebView this activity owns the chooser and will
                // complete filePathCallback.
                return true
            }
        }

    }

    /**
     * Requests the same four permissions that onShowFileChooser checks with isGranted.
     */
    fun permissionAuth(callback: OnPermissionCallback) {
        XXPermissions.with(this)
            .permission(Permission.CAMERA)
            .permission(Permission.READ_MEDIA_IMAGES)
            .permission(Permission.READ_MEDIA_VIDEO)
            .permission(Permission.READ_MEDIA_AUDIO)
            .request(callback)
    }

    /**
     * Every result is forwarded whatever the request code. The uploader is then cleared, so a
     * later result cannot reach an old chooser.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 交由文件上传组件处理
        fileUploader?.onActivityResult(requestCode, resultCode, data)
        fileUploader = null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBlankTargetEvent(blankTargetEvent: BlankTargetEvent) {
        val url = blankTargetEvent.url
        // Passes the URL and title under the X5URL and X5TITLE keys.
        val intent = Intent(this, BlankTargetWebViewActivity::class.java)
        intent.putExtra(X5URL, url)
        intent.putExtra(X5TITLE, blankTargetEvent.title)
        startActivity(intent)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHostSetEventEvent(hostSetEvent: SetHostEvent) {
        BridgeLogger.i("切换webview主页地址：${hostSetEvent.host}")
        // An empty host is ignored; otherwise the WebView navigates there.
        if (TextUtils.isEmpty(hostSetEvent.host)) {
            return
        }
        mX5WebView?.loadUrl(hostSetEvent.host)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onThemeSetEventEvent(themeSetEvent: SetThemeEvent) {
        BridgeLogger.i(themeSetEvent.color)
        if (TextUtils.isEmpty(themeSetEvent.color)) {
            return
        }
        // parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException for other non-empty strings.
        val parsedColor = Color.parseColor(themeSetEvent.color)
        UltimateBarX.statusBarOnly(this).color(parsedColor).apply()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPrivacyResult(event: PrivacyResultEvent) {
        if (event.agreed) {
            // 隐私授权
            privacyAgreed()
        } else {
            privacyNotAgreed()
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, not only the first. The url extra is removed once handled, so
        // a return to the foreground does not load or open it again.
        handleIntentURI()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        BridgeLogger.d("onConfigurationChanged:  ")
    }

    /**
     * X5URL is the key initView reads and onBlankTargetEvent writes. X5TITLE is only written here,
     * for the blank-target activity.
     */
    companion object {
        // EXTRA
        const val X5TITLE: String = "WEBVIEW_TITLE"
        const val X5URL: String = "WEBVIEW_URL"
    }
}
