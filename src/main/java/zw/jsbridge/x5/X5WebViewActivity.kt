/*
 * Shows an X5 WebView screen for a URL passed in intent extras and ties it to the app through
 * EventBus events. initView reads the extras, may add a marker to the user agent, loads the page,
 * and wraps the existing view and chrome clients so they still receive callbacks first. On each
 * page start the app token is written into localStorage when the page's host matches the starting
 * URL's host, and the toolbar is shown or hidden from a zw-navigation parameter in the URL.
 * onResume separately opens a pending "url" extra, either in this WebView or in the system
 * browser. Back presses walk the WebView history before the exit rules apply.
 */
package zw.jsbridge.x5

import androidx.core.content.ContextCompat
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.hjq.base.BaseActivity
import com.hjq.base.BaseDialog
import com.hjq.base.action.ToastAction
import com.hjq.base.funs.Toasts
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.hjq.toast.Toaster
import com.hjq.widget.dialog.MessageDialog
import com.king.kvcache.KVCache
import com.tencent.smtt.export.external.interfaces.JsPromptResult
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebBackForwardList
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebHistoryItem
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import java.util.regex.Pattern
import zw.jsbridge.BridgeLogger
import zw.jsbridge.core.R
import zw.jsbridge.event.BackCloseEvent
import zw.jsbridge.event.BlankTargetEvent
import zw.jsbridge.event.SetHostEvent
import zw.jsbridge.event.SetThemeEvent
import zw.jsbridge.event.UrlChangeEvent
import zw.jsbridge.util.openUrlWithSystemBrowser
import zw.jsbridge.webviewupload.WebViewFileUploader

/**
 * Activity hosting the WebView; ToastAction supplies the toast() calls used in the permission
 * callbacks.
 */
class X5WebViewActivity : BaseActivity(), ToastAction {

    companion object {
        const val X5URL = "WEBVIEW_URL"

        const val X5TITLE = "WEBVIEW_TITLE"

        const val X5UAHIDDENTAB = "WEBVIEW_UAHIDDENTAB"

        const val X5APPTOKEN = "WEBVIEW_APPTOKEN"

        /**
         * The quit flag travels as the string "true" or "false", not as a Boolean, and initView
         * parses it back.
         */
        const val X5QUIT_DIRECT = "WEBVIEW_QUIT_DIRECT"

        /**
         * FLAG_ACTIVITY_NEW_TASK lets this be called with a non-activity Context such as an
         * application or service context.
         */
        fun newInstance(
            context: Context,
            url: String,
            title: String,
            appToken: String,
            uaHiddenTab: Boolean = false,     // 默认值 <-- 增加标记值，通过UA标记标记网页
            quitDirect: Boolean = true
        ) {
            val intent = Intent()
            intent.setClass(context, X5WebViewActivity::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra(X5URL, url)
            intent.putExtra(X5TITLE, title)
            intent.putExtra(X5UAHIDDENTAB, uaHiddenTab)
            intent.putExtra(X5APPTOKEN, appToken)
            intent.putExtra(X5QUIT_DIRECT, quitDirect.toString())
            context.startActivity(intent)
        }

        /**
         * evaluateJavascript hands back a JSON value, so a missing item arrives as the text
         * "null"; both that and an empty result are logged as null, and any real token only as
         * asterisks.
         */
        private fun logAppToken(token: String?) {
            // 只记录是否读到了 token，不输出其内容
            BridgeLogger.i("验证AppToken = " + if (token.isNullOrEmpty() || token == "null") "null" else "******")
        }

        private fun logBrowserOpened() {
            println("打开浏览器成功")
        }

        private fun logBrowserOpenFailed() {
            println("打开浏览器失败")
            Toaster.showLong("没有安装浏览器")
        }
    }

    private var appUrl: String? = null

    private var appTitle: String? = null

    /**
     * Nullable, but it is only ever compared with true, so null behaves like false.
     */
    private var uaHiddenTab: Boolean? = false        // 增加标记值，通过UA标记标记网页

    private var appToken: String? = null

    /**
     * When true, a back press with no WebView history closes at once; when false, a second press
     * within 2000 ms is needed.
     */
    private var directQuit: Boolean=true

    private val isRegisterEventBus: Boolean = true

    private val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }

    private val toolbarTitle by lazy { findViewById<TextView>(R.id.toolbar_title) }

    /**
     * Nullable lazy lookup, so every use goes through ?. and does nothing if the layout has no
     * such view.
     */
    private val mX5WebView: X5WebView? by lazy { findViewById(R.id.x5Webview) }

    /**
     * Set when a file chooser opens; onActivityResult hands the result to it and then clears it.
     */
    private var fileUploader: WebViewFileUploader?=null
    /**
     * -1 means no earlier back press has been recorded.
     */
    private var lastBackPressTime = -1L

    override fun getLayoutId(): Int = R.layout.activity_bridge_webview


    override fun initView() {
        intent?.let {
            appTitle = it.getStringExtra(X5TITLE)
            uaHiddenTab = it.getBooleanExtra(X5UAHIDDENTAB, false)
            // A missing or empty value leaves directQuit at its default of true; any other value
            // than "true" sets it to false.
            it.getStringExtra(X5QUIT_DIRECT)?.let {
                if(it.length>0) {
                    directQuit=(it=="true")
                }
            }
            appToken = it.getStringExtra(X5APPTOKEN)
            appUrl = it.getStringExtra(X5URL)
            // With no WEBVIEW_URL the screen stays open only if a "url" extra exists, because
            // onResume loads that one.
            if (!appUrl.isNullOrEmpty()) {
                initX5Webview(appUrl)
            } else if (it.getStringExtra("url").isNullOrEmpty()) {
                // 通知点击带来的 "url" 由 onResume 中的 handleIntentURI 打开
                Toasts.show("访问链接为空")
                finish()
            }
        }
        // 处理状态栏内边距
        val rootView = findViewById<View>(R.id.main_main)
        // Pads the root by the system bar insets so page content is not drawn under the status or
        // navigation bar.
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            return@setOnApplyWindowInsetsListener insets
        }
        // 设置状态栏颜色和文字颜色
        WindowInsetsControllerCompat(window, window.decorView).apply {
            isAppearanceLightStatusBars = true     // 设置状态栏文字颜色为深色（适用于浅色背景）
            isAppearanceLightNavigationBars = false // 设置导航栏文字颜色，如果需要
        }
        // 设置窗口背景颜色（包括状态栏和导航栏）
        window.statusBarColor = Color.WHITE       // 状态栏背景颜色
        window.navigationBarColor = Color.WHITE   //  导航栏背景颜色
        // 添加返回键的回调
        onBackPressedDispatcher.addCallback(this, onBackPress)
        setupToolbar()
    }

    override fun initData() {

    }

    /**
     * 设置工具栏
     */
    private fun setupToolbar(){
        toolbar?.let { toolbar ->
            // 将Toolbar设置为ActionBar
            setSupportActionBar(toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowTitleEnabled(false) // 显示自定义的标题
            val icon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_24)
            // 覆盖默认返回按钮图标
            supportActionBar?.setHomeAsUpIndicator(icon)
        }
    }

    /**
     * 初始化WebView
     * @param url 网页地址
     */
    fun initX5Webview(url: String?=null) {
        BridgeLogger.i("initX5WebView with url -> $url")
        mX5WebView?.let { webView ->
            BridgeLogger.i("UserAgent: ${webView.userAgent}")
            // 需要时在 User-Agent 中追加 ZW-HIDDEN-TAB 标记
            if (uaHiddenTab==true) {
                // 原UserAgent不包含ZW-HIDDEN-TAB时才追加
                val originalAgent = webView.userAgent
                // The contains check keeps the marker from being appended twice when the same
                // WebView is set up again.
                if (!originalAgent.contains("ZW-HIDDEN-TAB")) {    // 避免重复添加自定义应用标识码
                    val newAgent = " ZW-HIDDEN-TAB "
                    val updatedAgent = webView.updateUserAgent(newAgent)
                    BridgeLogger.i("Updated X5Webview UserAgent: $updatedAgent")
                }
            }

        }

        // 使用X5WebView.loadUrl方法加载Web URL
        mX5WebView?.loadUrl(url)

        // 保留原有的客户端，新客户端在回调中先转发给它们
        val originalWebViewClient = mX5WebView?.getWebViewClient()
        val originalWebChromeClient = mX5WebView?.getWebChromeClient()
        mX5WebView?.setWebViewClient(object: WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                originalWebViewClient?.onPageFinished(view, url)
                BridgeLogger.i("onPageFinished -> $url")
                // 检查 WebViewJavascriptBridge 是否可用
                mX5WebView?.evaluateJavascript("javascript:typeof WebViewJavascriptBridge !== \'undefined\'") { value ->
                    BridgeLogger.i("WebViewJavascriptBridge available: $value")
                }
                handleNavigationVisibility(url ?: "")
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                originalWebViewClient?.onPageStarted(view, url, favicon)
                // 注入AppToken 到localStorage 里面去（仅限与初始地址同一主机的页面）
                val appHost = Uri.parse(appUrl ?: "").host
                if (appHost != null && appHost == Uri.parse(url ?: "").host) {
                    // The token from the launching intent wins; the cached "user_token" is only
                    // the fallback.
                    appToken?.let {
                        writeTokenToLocalStorage(it)
                    } ?: run {
                        KVCache.getString("user_token")?.let {
                            writeTokenToLocalStorage(it)
                        } ?: run {
                            BridgeLogger.e("AppToken is null")
                        }
                    }
                }

                BridgeLogger.i("onPageStarted -> $url")
                handleNavigationVisibility(url ?: "")
                // Other components learn of every page start through UrlChangeEvent, with an empty
                // string when the URL is null.
                EventBus.getDefault().post(UrlChangeEvent(null, url ?: ""))
            }

            // Only forwards; this client adds no handling of its own for certificate errors.
            override fun onReceivedSslError(webView: WebView, sslErrorHandler: SslErrorHandler, sslError: SslError) {
                originalWebViewClient?.onReceivedSslError(webView, sslErrorHandler, sslError)

            }

            // Returning false lets the WebView load the URL itself; true cancels the load. The
            // previous client is not asked here.
            override fun shouldOverrideUrlLoading(webView: WebView, webResourceRequest: WebResourceRequest): Boolean {
                var url = webResourceRequest.url.toString()
                BridgeLogger.i("shouldOverrideUrlLoading -> $url")

                // 地址为空时拦截
                if (TextUtils.isEmpty(url)) {
                    return true
                }

                // 处理支付跳转
                if (PaymentHandler.handlePayment(this@X5WebViewActivity, url)) {
                    return true
                }
                return false
            }

        })

        // Only these two callbacks are overridden. onJsPrompt is handed whole to the previous
        // chrome client and returns its answer, or false when there was none.
        mX5WebView?.setWebChromeClient(object: WebChromeClient() {
            override fun onJsPrompt(webView: WebView?, url: String?, message: String?, defaultValue: String?, jsPromptResult: JsPromptResult?): Boolean {
                if (originalWebChromeClient != null) {
                    return originalWebChromeClient.onJsPrompt(webView, url, message, defaultValue, jsPromptResult)
                }
                return false
            }

            // Always returns true, so the page waits for the callback. Each path either passes the
            // callback to a WebViewFileUploader or answers it with null.
            override fun onShowFileChooser(
                webView: WebView?,
                callback: ValueCallback<Array<Uri>>?,
                fileChooserParams: WebChromeClient.FileChooserParams?
            ): Boolean {
                // 检查权限
                if (XXPermissions.isGranted(this@X5WebViewActivity, Permission.READ_MEDIA_IMAGES,Permission.READ_MEDIA_VIDEO)) {
                    // 已授权读取图片和视频的权限
                    val acceptType = fileChooserParams?.getAcceptTypes()?.firstOrNull()
                    this@X5WebViewActivity.fileUploader = WebViewFileUploader(this@X5WebViewActivity, callback, acceptType)
                } else {
                    // 请求读取图片和视频的权限
                    this@X5WebViewActivity.permissionAuth(object: OnPermissionCallback {
                        override fun onGranted(permissions: List<String?>, allGranted: Boolean) {
                            if (!allGranted) {
                                toast("获取部分权限成功，但部分权限未正常授予")
                                // Answering with null ends the pending chooser request, so the
                                // page can open a chooser again later.
                                callback?.onReceiveValue(null)
                                return
                            }
                            val acceptType = fileChooserParams?.getAcceptTypes()?.firstOrNull()
                            this@X5WebViewActivity.fileUploader = WebViewFileUploader(this@X5WebViewActivity,callback, acceptType)
                        }

                        override fun onDenied(permissions: List<String?>, doNotAskAgain: Boolean) {
                            callback?.onReceiveValue(null)
                            if (doNotAskAgain) {
                                toast("被永久拒绝授权，请手动授予相册和相机权限")
                                // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                XXPermissions.startPermissionActivity(this@X5WebViewActivity, permissions)
                            } else {
                                toast("获取相册和相机权限失败")
                            }
                        }
                    }, false, false)
                }
                return true
            }
        })
    }


    open override fun isRegisterEventBus(): Boolean = isRegisterEventBus

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        BridgeLogger.d("onConfigurationChanged:  ")
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Runs on every resume. handleIntentURI removes the extra after use, so a URL is opened only
     * once.
     */
    override fun onResume() {
        super.onResume()
        handleIntentURI()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed() // 处理返回按钮点击事件
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Any activity result clears the uploader after passing it on, including results not meant for
     * it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        fileUploader?.onActivityResult(requestCode,resultCode,data)
        fileUploader = null
    }

    /**
     * 处理返回键逻辑
     */
    private val onBackPress = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (!handleWebviewBackPressed()) {
                if (directQuit) {
                    finish()
                } else {

                    val now = System.currentTimeMillis()
                    if (lastBackPressTime == -1L || now - lastBackPressTime >= 2000L) {
                        Toaster.show("再按一次退出")
                        lastBackPressTime = now
                    } else {
                        finish()
                    }

                }

            }
        }
    }

    /**
     * 处理WebView返回键的逻辑：有上一页时退回到上一页。
     * @return true 返回消费了返回键事件；false 未处理返回键，交给系统处理缺省情况。
     */
    fun handleWebviewBackPressed(): Boolean {
        val x5WebView = mX5WebView
        if (x5WebView != null && x5WebView.canGoBack()) {
            // 获取WebBackForwardList, 它包含了当前浏览页跳转的历史记录
            val webBackForwardList: WebBackForwardList = x5WebView.copyBackForwardList()

            // 当前页面的位置信息
            val currentItem: WebHistoryItem = webBackForwardList.currentItem
            val currentIndex = webBackForwardList.currentIndex
            BridgeLogger.i("X5WebView当前路径..." + currentItem.originalUrl)

            // 当有上一个视图状态时
            if (currentIndex >= 1) {
                // 上一页的信息
                val backItem: WebHistoryItem = webBackForwardList.getItemAtIndex(currentIndex - 1)
                BridgeLogger.i("X5WebView上一级路径..." + backItem.originalUrl)
                mX5WebView?.goBack()
                return true
            }
        }
        return false
    }

    /**
     * 从intent中处理URI
     */
    fun handleIntentURI(){
        val extras = intent.getExtras()
        val url = extras?.getString("url")
        val openUrlInAppIntent = extras?.getBoolean("openUrlInApp") ?: false
        BridgeLogger.i("intent extras: url -> $url , openUrlInAppIntent -> $openUrlInAppIntent")
        if (!url.isNullOrEmpty()) { 
            // Removing the extra from the activity's intent stops later onResume calls from
            // opening it again.
            intent.removeExtra("url")
            if (openUrlInAppIntent) {
                // 用应用内WebView打开
                if (url == mX5WebView?.url)
                    return
                mX5WebView?.loadUrl(url)
            }
            else {
                // 用系统浏览器打开
                openUrlWithSystemBrowser(this, url,
                    success = { logBrowserOpened() },
                    fail = { logBrowserOpenFailed() })
                return
            }
        }
    }

    /**
     * 根据 URL 中 zw-navigation 参数的值
     * 来决定是否显示 Toolbar
     */
    fun handleNavigationVisibility(url: String): Boolean {
        var navigationVisible: Int = 0
        try {
            // 使用正则表达式查找 zw-navigation 参数
            val pattern = Pattern.compile("[?&#]zw-navigation=([0-9]+)")
            val matcher = pattern.matcher(url)
            if (matcher.find()) {
                val value = matcher.group(1)
                navigationVisible = value?.toIntOrNull() ?: 0
                BridgeLogger.i("通过正则找到 zw-navigation 参数值为: $value")
            } else {
                BridgeLogger.i("在URL中未找到 zw-navigation 参数")
            }
        } catch (e: Exception) {
            BridgeLogger.e("使用正则解析 zw-navigation 参数时出错: ${e.message}")
        }
        if (navigationVisible == 1) {
            toolbar?.visibility = View.VISIBLE
            // 如果 appTitle 为空就使用网页标题
            if (appTitle.isNullOrEmpty()) {
                toolbarTitle?.text = mX5WebView?.title
            } else {
                // 设置标题
                toolbarTitle?.text = appTitle
            }
            BridgeLogger.i("$url 导航栏显示")
        } else {
            toolbar?.visibility = View.GONE
            BridgeLogger.i("$url 导航栏隐藏")
        }
        return true
    }

    /**
     * 权限申请
     */
    fun permissionAuth(callback: OnPermissionCallback, includeCamera: Boolean=false, includeAudio: Boolean=false) {
        val dialogTitle: String
        val textContent: String
        if (includeCamera && includeAudio) {
            dialogTitle = "相机和录音权限使用说明"
            textContent = "相机和录音权限使用说明\n用户app用于拍照/录视频和采集声音"
        } else if (includeCamera) {
            dialogTitle = "相机权限使用说明"
            textContent = "相机权限使用说明\n用户app用于拍照/录视频"
        } else if (includeAudio) {
            dialogTitle = "录音权限使用说明"
            textContent = "录音权限使用说明\n用户app用于采集声音"
        } else {
            dialogTitle = "存储权限使用说明"
            textContent = "存储权限使用说明\n用户app写入/下载/保存/读取/修改/删除图片、视频、文件等信息"
        }
        
        val builder = MessageDialog.Builder(this)
            .setTitle(dialogTitle)
            .setMessage(textContent)
            .setConfirm("确定")
            .setAutoDismiss(false)
            .setCancelable(false)
            .setCancelVisible(false)
            .setListener(object :
            MessageDialog.OnListener {
                override fun onConfirm(dialog: BaseDialog?) {
                    // With auto-dismiss off, the dialog closes only through this call.
                    dialog?.dismiss()
                    // Later permission calls add to this same request object, so their return
                    // values need not be kept.
                    val permissions = XXPermissions.with(this@X5WebViewActivity)
                        .permission(Permission.READ_MEDIA_IMAGES).permission(Permission.READ_MEDIA_VIDEO)
                    if (includeCamera) {
                        permissions.permission(Permission.CAMERA)
                    }
                    if (includeAudio) {
                        permissions.permission(Permission.READ_MEDIA_AUDIO)
                    }
                    permissions.request(callback)
                }
            }).show()
    }

    /**
     * 将 token 写入 WebView 的 localStorage，写入后再读取一次用于校验。
     */
    fun writeTokenToLocalStorage(token: String) {
        BridgeLogger.i("将 token 写入 mX5WebView 的 localStorage")
        mX5WebView?.evaluateJavascript("javascript:localStorage.setItem('AppToken', ${JSONObject.quote(token)});", ValueCallback<String?> { result ->
            mX5WebView?.evaluateJavascript("javascript:localStorage.getItem('AppToken');", ValueCallback<String?> { value ->
                logAppToken(value)
            })
        })
    }

    /**
     * 事件处理区域
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBackCloseEvent(event: BackCloseEvent) {
        BridgeLogger.i("点击了返回按钮")
        if (mX5WebView?.canGoBack()==false) {
            finish()
        }
    }

    /**
     * 在新的页面中打开链接
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBlankTargetEvent(event: BlankTargetEvent) {
        val url = event.url
        val intent = Intent(this, X5WebViewActivity::class.java)
        intent.putExtra(X5URL, url)
        intent.putExtra(X5TITLE, event.title)
        intent.putExtra(X5UAHIDDENTAB, event.uaHiddenTab)
        startActivity(intent)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHostSetEventEvent(event: SetHostEvent) {
        BridgeLogger.i("切换webview主页地址：" + event.host)
        if (!TextUtils.isEmpty(event.host)) {
            mX5WebView?.loadUrl(event.host)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onThemeSetEventEvent(event: SetThemeEvent) {
        BridgeLogger.i(event.color)
        if (!TextUtils.isEmpty(event.color)) {
            val color = Color.parseColor(event.color)
            window.statusBarColor = color
            toolbar?.setBackgroundColor(color)
        }
    }
}
