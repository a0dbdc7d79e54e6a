/*
 * Hosts a Tencent X5 WebView inside a fragment and connects it to the app: it takes the WebView
 * from X5WebViewManager, installs the page and chrome clients, and adds the view to the layout's
 * container on first access. On each page start it writes the user's token, push cid and userId
 * into localStorage, but only when the page's host matches the home URL held in mUrl. Page events,
 * EventBus events and scan results all go through onUrlChanged, loadUrl or sendResultToJs. File
 * selection is split across two calls: a chooser callback stores fileUploader, and
 * onActivityResult hands it the result and clears it. Back presses step back through WebView
 * history first and only then need a double press to finish the activity.
 */
package cn.evbetec.app.core

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog

import cn.evbetec.app.R
import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.biz.fd

import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.hjq.toast.Toaster
import com.tencent.smtt.export.external.interfaces.JsPromptResult
import com.tencent.smtt.export.external.interfaces.JsResult
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import zw.jsbridge.BridgeLogger
import zw.jsbridge.event.BlankTargetEvent
import zw.jsbridge.event.SetHostEvent
import zw.jsbridge.event.UrlChangeEvent
import zw.jsbridge.util.openUrlWithSystemBrowser
import zw.jsbridge.webviewupload.WebViewFileFragmentUploader
import zw.jsbridge.x5.PaymentHandler
import zw.jsbridge.x5.X5WebView
import zw.jsbridge.x5.X5WebViewActivity
import zw.jsbridge.x5.X5WebViewManager

/**
 * Subclass layouts must contain the ids pb_webview_loading and webview_container, because the lazy
 * views below look them up by those ids.
 */
abstract class BasicWebviewFragment<A : AppActivity> : BasicScanQRcodeFragment<A>() {

    override fun isRegisterEventBus(): Boolean = true

    /**
     * webview 状态栏
     */
    var statusBarColor: Int = 0

    /**
     * 页面阻塞型加载提示框
     */
    private val loadingProgressBar: ProgressBar? by lazy {
        // Kotlin's lazy caches its first result, so if this is read before the fragment has a view
        // it stays null for the fragment's lifetime.
        view?.findViewById(R.id.pb_webview_loading)
    }

    /**
     * The lazy block runs once, so the clients are set and the view is added to the container a
     * single time. If view is null at that moment, the WebView is still cached but never attached
     * to the layout.
     */
    open val mX5WebView: X5WebView? by lazy {
        X5WebViewManager.getInstance(requireContext()).webView?.apply {
            // The label is needed because, inside apply, a bare webViewClient would resolve to the
            // WebView's own property rather than this fragment's client.
            webViewClient = this@BasicWebviewFragment.webViewClient
            webChromeClient = chromeClient
            this@BasicWebviewFragment.view?.findViewById<ViewGroup>(R.id.webview_container)
                ?.addView(this)
        }
    }

    /**
     * This is non-null only between a file chooser request and the next onActivityResult.
     */
    var fileUploader: WebViewFileFragmentUploader? = null

    /**
     * This is the home page address. It is written only through the hostUrl setter, and serves as
     * the host for localStorage writes and as the old URL in UrlChangeEvent.
     */
    var mUrl: String? = null

    /**
     * When true, the blocking progress bar is shown on page start; the first onPageFinished clears
     * it for good.
     */
    var isInitialLoad = true

    val webViewClient = object : WebViewClient() {

        override fun shouldOverrideUrlLoading(
            webView: WebView,
            webResourceRequest: WebResourceRequest
        ): Boolean {
            // Returning true for an empty URL consumes the navigation, so nothing is loaded.
            val fetchedUrl = webResourceRequest.url.toString()
            if(TextUtils.isEmpty(fetchedUrl)){
                return true
            }
            fd("BasicWebviewFragment shouldOverrideUrlLoading -> $fetchedUrl")
            // onUrlChanged also runs in onPageStarted and onPageFinished, so one navigation can
            // post up to three UrlChangeEvents.
            onUrlChanged(fetchedUrl)
            // 处理支付链接
            return PaymentHandler.handlePayment(requireActivity(), fetchedUrl)
        }

        override fun onPageStarted(webView: WebView?, url: String?, bitmap: Bitmap?) {
            super.onPageStarted(webView, url, bitmap)
            // After the first load finishes, later navigations show no blocking indicator.
            if(isInitialLoad){
                loadingProgressBar?.visibility = View.VISIBLE
            }

            // 仅对与主页地址同一主机的页面写入 token、cid、userId
            val homeHost = Uri.parse(mUrl ?: "").host
            // Example: with mUrl on host h, a page on h gets the values and a page on any other
            // host does not. If mUrl is null, the parsed host is null and nothing is written.
            if (homeHost != null && homeHost == Uri.parse(url ?: "").host) {
                // An empty or null token is skipped rather than written as an empty item.
                AppUserManager.token.let {
                    if(!it.isNullOrEmpty()) {
                        writeTokenToLocalStorage(it)
                    }
                }
                AppUserManager.clientId.let {
                    if(!it.isNullOrEmpty()){
                        writeCidToLocalStorage(it)
                    }
                }
                AppUserManager.getUserId().let {
                    // A userId of 0 is treated as not logged in and is not written.
                    if(it != 0){
                        writeUserIdToLocalStorage(it)
                    }
                }
            }
            fd("BasicWebviewFragment onPageStarted -> $url")
            onUrlChanged(url)
        }

        override fun onPageFinished(webView: WebView?, url: String?) {
            super.onPageFinished(webView, url)
            // The progress bar is hidden on every finish, not only the first one.
            loadingProgressBar?.visibility = View.GONE
            if(isInitialLoad) {
                isInitialLoad = false
            }
            fd("BasicWebviewFragment onPageFinished -> $url")
            // This only logs whether the bridge object exists on the page; no action depends on
            // the result.
            mX5WebView?.evaluateJavascript(
                "javascript:typeof WebViewJavascriptBridge !== 'undefined'"
            ) { available ->
                BridgeLogger.i("WebViewJavascriptBridge available: $available")
            }
            onUrlChanged(url)
        }

        override fun onReceivedSslError(
            view: WebView?,
            handler: SslErrorHandler?,
            error: SslError?
        ) {
            // Cancelling means a page with a certificate error is never shown; only the error code
            // is recorded.
            handler?.cancel()
            fd("X5WebView SSL 证书错误，已取消加载: ${error?.primaryError}")
        }
    }

    /**
     * This client overrides only the file chooser, so JS alert, confirm and prompt keep the SDK's
     * default behaviour.
     */
    val chromeClient = object : WebChromeClient(){

        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            fd("onShowFileChooser -> $filePathCallback, $fileChooserParams")

            // This is the first accepted MIME type the page declared, or null when it declared
            // none.
            fun openFileMimeType(): String? {
                return fileChooserParams?.acceptTypes?.firstOrNull()
            }

            // The uploader is created only when all four permissions are already granted;
            // otherwise permissions are requested first.
            if(XXPermissions.isGranted(requireActivity(),
                    Permission.CAMERA,
                    Permission.READ_MEDIA_IMAGES,
                    Permission.READ_MEDIA_VIDEO,
                    Permission.READ_MEDIA_AUDIO)
            ){
                // onActivityResult later passes the picker result to this stored uploader.
                fileUploader = WebViewFileFragmentUploader(this@BasicWebviewFragment, filePathCallback, openFileMimeType())

            } else {
                // With the default arguments, this request covers only READ_MEDIA_IMAGES and
                // READ_MEDIA_VIDEO.
                permissionAuth(object : OnPermissionCallback {
                    override fun onGranted(permissions: List<String?>, allGranted: Boolean) {
                        if (!allGranted) {
                            Toaster.show("获取部分权限成功，但部分权限未正常授予");
                            // Answering with null closes the page's pending chooser so it does not
                            // keep waiting for a result.
                            filePathCallback?.onReceiveValue(null)
                            return;
                        }
                        fileUploader = WebViewFileFragmentUploader(this@BasicWebviewFragment, filePathCallback, openFileMimeType())
                    }

                    override fun onDenied(permissions: List<String?>, doNotAskAgain: Boolean) {
                        filePathCallback?.onReceiveValue(null)
                        // When permission is denied permanently, the system settings page for the
                        // app is opened with the denied permissions.
                        if (doNotAskAgain) {
                            Toaster.show("被永久拒绝授权，请手动授予相册和相机权限");
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(
                                this@BasicWebviewFragment.requireActivity(),
                                permissions
                            )
                        } else {
                            Toaster.show("获取相册和相机权限失败");
                        }
                    }
                })
            }
            // Returning true tells the WebView that this client owns the chooser callback.
            return true
        }
    }

    /**
     * Handles the same file chooser flow, and also replaces JS alert, confirm and prompt with
     * native dialogs.
     */
    val debugChromeClient = object : WebChromeClient(){

        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            fd("onShowFileChooser -> $filePathCallback, $fileChooserParams")

            fun openFileMimeType(): String? {
                return fileChooserParams?.acceptTypes?.firstOrNull()
            }

            if(XXPermissions.isGranted(requireActivity(),
                    Permission.CAMERA,
                    Permission.READ_MEDIA_IMAGES,
                    Permission.READ_MEDIA_VIDEO,
                    Permission.READ_MEDIA_AUDIO)
            ){
                fileUploader = WebViewFileFragmentUploader(this@BasicWebviewFragment, filePathCallback, openFileMimeType())

            } else {
                permissionAuth(object : OnPermissionCallback {
                    override fun onGranted(permissions: List<String?>, allGranted: Boolean) {
                        if (!allGranted) {
                            Toaster.show("获取部分权限成功，但部分权限未正常授予");
                            filePathCallback?.onReceiveValue(null)
                            return;
                        }
                        fileUploader = WebViewFileFragmentUploader(this@BasicWebviewFragment, filePathCallback, openFileMimeType())
                    }

                    override fun onDenied(permissions: List<String?>, doNotAskAgain: Boolean) {
                        filePathCallback?.onReceiveValue(null)
                        if (doNotAskAgain) {
                            Toaster.show("被永久拒绝授权，请手动授予相册和相机权限");
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(
                                this@BasicWebviewFragment.requireActivity(),
                                permissions
                            )
                        } else {
                            Toaster.show("获取相册和相机权限失败");
                        }
                    }
                })
            }
            return true
        }

        override fun onJsAlert(
            view: WebView?,
            url: String?,
            message: String?,
            result: JsResult?
        ): Boolean {
            // If there is no live activity to show a dialog, the result is cancelled so the page's
            // script does not stay blocked.
            if ((activity == null) || activity!!.isFinishing) {
                result?.cancel()
                return true
            }
            fd("onJsAlert -> ${url}, ${message}")
            val builder: AlertDialog.Builder = AlertDialog.Builder(
                requireActivity(),
                android.R.style.Theme_DeviceDefault_Dialog_Alert
            )
            builder.setTitle("提示")
            builder.setMessage(message)
            builder.setPositiveButton("确定") { dialog: DialogInterface, which: Int ->
                dialog.dismiss()
                result?.confirm()
            }
            // Because the dialog cannot be cancelled, the only way to close it is the button, so
            // the result is always confirmed.
            builder.setCancelable(false)
            builder.create().show()
            return true
        }

        override fun onJsConfirm(
            view: WebView?,
            url: String?,
            message: String?,
            result: JsResult?
        ): Boolean {
            // This local shadows the fragment's activity property; it is null when the activity is
            // gone or finishing.
            val activity = if(activity == null || activity!!.isFinishing) null else activity
            if (activity == null) {
                result?.cancel()
                return true
            }
            val builder: AlertDialog.Builder = AlertDialog.Builder(
                activity,
                android.R.style.Theme_DeviceDefault_Dialog_Alert
            )
            builder.setTitle("JS-Confirm").setMessage(message)
            builder.setPositiveButton("确定") { _, _ ->
                result?.confirm()
            }
            builder.setNegativeButton("取消") { _, _ ->
                result?.cancel()
            }
            // Back or an outside tap cancels the result, so the page's confirm() receives false.
            builder.setOnCancelListener { dialog: DialogInterface? ->
                result?.cancel()
            }
            builder.show()
            return true
        }
        override fun onJsPrompt(
            webView: WebView?,
            url: String?,
            message: String?,
            defaultValue: String?,
            result: JsPromptResult?
        ): Boolean {
            val activity = if(getActivity()==null || getActivity()!!.isFinishing) null else getActivity()
            if (activity == null) {
                result?.cancel()
                return true
            }
            // The input field is pre-filled with the page's default value.
            val editText = EditText(activity)
            editText.setText(defaultValue)
            val builder: AlertDialog.Builder = AlertDialog.Builder(
                activity,
                android.R.style.Theme_DeviceDefault_Dialog_Alert
            )
            builder.setTitle(message).setView(editText)
            // The confirm button returns the edited text to the page's prompt().
            builder.setPositiveButton("确定") { _, _ ->
                result?.confirm(editText.text.toString())
            }
            builder.setNegativeButton("取消") { _, _ ->
                result?.cancel()
            }
            builder.setOnCancelListener { dialog: DialogInterface? ->
                result?.cancel()
            }
            builder.show()
            return true
        }

    }

    // 连续两次返回键退出
    var lastBackPressTime = -1L
    /**
     * Passing true means the callback is enabled as soon as it is created.
     */
    val onBackPress = object : OnBackPressedCallback(true) { // true 代表默认拦截
        override fun handleOnBackPressed() {
            // 如果 WebView 处理了返回键（比如后退网页），则直接 return
            if (!handleWebviewBackPressed()) {
                // WebView 不能后退了，接下来才是 Activity 的连续两次返回退出逻辑
                val currentTime = System.currentTimeMillis()
                // Example: a press at 10000 ms shows the toast and stores 10000. A press at 11500
                // ms gives a gap of 1500 ms, which is under 2000, so the activity finishes. A
                // press at 12500 ms instead would show the toast again and store 12500.
                if (lastBackPressTime != -1L && currentTime - lastBackPressTime < 2000) {
                    // 在2秒内第二次按返回键，真正退出App
                    requireActivity().finish()
                } else {
                    Toaster.show("再按一次退出")
                    lastBackPressTime = currentTime
                }
            }
        }
    }

    /**
     * 将选择文件的结果交给文件上传器
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The uploader is cleared after any activity result, so a later result cannot reach an old
        // chooser callback.
        fileUploader?.onActivityResult(requestCode, resultCode, data)
        fileUploader = null
    }

    /**
     * 监听目标页面跳转事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBlankTargetEvent(event: BlankTargetEvent){
        // Opens a target=_blank link in a separate WebView activity, passing the current token or
        // an empty string.
        X5WebViewActivity.newInstance(requireActivity(), event.url, event.title, AppUserManager.token ?: "",event.uaHiddenTab)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHostSetEventEvent(event: SetHostEvent){
        BridgeLogger.i("切换webview主页地址：${event.host}")
        if(!TextUtils.isEmpty(event.host)){
            // This loads the new address without updating mUrl, so host matching still uses the
            // old home URL.
            mX5WebView?.loadUrl(event.host)
        }
    }

    /**
     * Reading hostUrl returns mUrl; writing a null or empty value leaves mUrl unchanged.
     */
    var hostUrl: String?
        get() = mUrl

    /**
     * 设置主页默认加载地址
     * @param url url不能为空
     */
        set(url){
        if(TextUtils.isEmpty(url)) return
        mUrl = url
    }

    /**
     * 按 Intent 中的 url 在当前 WebView 或系统浏览器中打开
     */
    fun handleIntentURI() {
        val arguments = requireActivity().intent.extras
        val url = arguments?.getString("url")
        // If the extra is missing, the URL is opened in the system browser.
        val openUrlInAppIntent = arguments?.getBoolean("openUrlInApp") ?: false
        BridgeLogger.i("intent extras: url -> ${url} , openUrlInAppIntent -> ${openUrlInAppIntent}")
        // Without a url extra, nothing happens.
        if(TextUtils.isEmpty(url)) return
        if(openUrlInAppIntent) {
            // This skips the reload when the WebView is already showing that URL.
            if(url != mX5WebView?.url) {
                mX5WebView?.loadUrl(url)
            }
        } else if(url != null) {
            // The first lambda runs when a browser opens the URL; the second runs when no browser
            // is available.
            openUrlWithSystemBrowser(requireActivity(), url, {
                // 已安装浏览器
                println("打开浏览器成功")
            },{
                // 未安装浏览器
                println("打开浏览器失败")
                Toaster.showLong("没有安装浏览器")
            })
        }
    }

    /**
     * Public alias for handleWebviewBackPressed.
     */
    fun handleBackPress(): Boolean = handleWebviewBackPressed()

    /**
     * fragment中处理WebView回退事件
     * @return 是否处理了回退事件（false 表示 WebView 无法回退，需要外层接管）
     */
    fun handleWebviewBackPressed(): Boolean {
        // 判断 WebView 是否能够后退
        if (mX5WebView?.canGoBack() == true) {
            // A copy of the history list is taken so the current and previous entries can be
            // logged before going back.
            val backForwardList = mX5WebView!!.copyBackForwardList()
            val historyItem = backForwardList.getCurrentItem()
            val index = backForwardList.getCurrentIndex()
            BridgeLogger.i("X5WebView当前路径..." + historyItem.originalUrl)
            // 不是首页记录,返回上一个在历史记录中的位置
            if(index >= 1){
                val previousItem = backForwardList.getItemAtIndex(index - 1)
                BridgeLogger.i("X5WebView上一级路径..." + previousItem.originalUrl)
                // WebView执行后退操作，并消费事件
                mX5WebView?.goBack()
                return true
            }
        }
        // Returning false tells the caller to run the double-press exit logic.
        return false
    }

    /**
     * 通知页面扫描结果
     */
    override fun onScanSuccess(scanResult: String) {
        super.onScanSuccess(scanResult)

        // Example: a scan of "abc" sends status true, the success message and data {result:
        // "abc"}.
        val resultPayload: Map<String, Any> = mapOf(
            "status" to true,
            "msg" to "扫描成功",
            "data" to mapOf(
                "result" to scanResult
            )
        )
        sendResultToJs(mX5WebView, resultPayload)
    }

    /**
     * 通知页面扫码结果
     */
    override fun onScanFailed(errorMessage: String) {
        super.onScanFailed(errorMessage)

        // On failure, data is an empty map and msg carries the error text.
        val resultPayload: Map<String, Any> = mapOf(
            "status" to false,
            "msg" to errorMessage,
            "data" to mapOf<String, String>()
        )
        sendResultToJs(mX5WebView, resultPayload)
    }

    /**
     * Images and video are always requested; camera and audio are added only when their flags are
     * true.
     */
    fun permissionAuth(callback: OnPermissionCallback, requestCamera: Boolean = false, requestAudio: Boolean = false){
        val permissionRequest = XXPermissions.with(requireActivity())
            .permission(Permission.READ_MEDIA_IMAGES)
            .permission(Permission.READ_MEDIA_VIDEO)
        if(requestCamera){
            permissionRequest.permission(Permission.CAMERA)
        }
        if(requestAudio){
            permissionRequest.permission(Permission.READ_MEDIA_AUDIO)
        }
        permissionRequest.request(callback)
    }

    fun setStatusBarColorIfNeeded() {
        // A value of 0 means no colour has been set, so the status bar becomes opaque white
        // (0xffffffff).
        requireActivity().window.statusBarColor = if (statusBarColor == 0) 0xffffffff.toInt() else statusBarColor
    }

    /**
     * An event is posted only when both the new URL and mUrl are non-null and differ. Example:
     * mUrl A and page B post (A, B). Because mUrl is not updated here, every later page that is
     * not A posts again with A as the old value.
     */
    internal fun onUrlChanged(fetchedUrl: String?){
        fetchedUrl?.let {
            mUrl?.let {
                BridgeLogger.i("URL 变化为:${it} -> ${fetchedUrl}")
                if(!it.equals(fetchedUrl)){
                    EventBus.getDefault().post(UrlChangeEvent(it, fetchedUrl))
                }
            }
        }
    }

    fun writeCidToLocalStorage(cid: String){
        fd("将 cid 写入 mX5WebView 的 localStorage -> $cid")
        // The value is written, then read back in the completion callback to record what was
        // actually stored.
        mX5WebView?.evaluateJavascript("javascript:localStorage.setItem('app-push-cid', '$cid');") {
            mX5WebView?.evaluateJavascript("javascript:localStorage.getItem('app-push-cid');") { storedCid ->
                fd("验证个推Cid = $storedCid")
            }
        }
    }

    fun writeTokenToLocalStorage(token: String){
        fd("将 token 写入 mX5WebView 的 localStorage")
        // The read-back records only whether a token is present, not its value.
        mX5WebView?.evaluateJavascript("javascript:localStorage.setItem('AppToken', '$token');") {
            mX5WebView?.evaluateJavascript("javascript:localStorage.getItem('AppToken');") { storedToken ->
                fd("验证AppToken 是否存在 = ${!storedToken.isNullOrEmpty() && storedToken != "null"}")
            }
        }
    }

    fun writeUserIdToLocalStorage(userId: Int){
        fd("将 userId 写入 mX5WebView 的 localStorage -> $userId")
        // userId is quoted in the script, so localStorage stores it as a string.
        mX5WebView?.evaluateJavascript("javascript:localStorage.setItem('userId', '$userId');") {
            mX5WebView?.evaluateJavascript("javascript:localStorage.getItem('userId');") { storedUserId ->
                fd("验证userId = $storedUserId")
            }
        }
    }

}
