/*
 * Hosts one pager page as an X5WebView that shows a host URL and mirrors its navigation, back
 * presses and theme onto the activity. newInstance stores the URL and pager index, and loadHost
 * loads that URL later. Each page start, page finish or URL override posts a UrlChangeEvent on
 * EventBus. File chooser requests check or request camera and media permissions before handing off
 * to WebViewFileUploader, whose result returns through onActivityResult. EventBus messages can
 * switch the loaded host, recolour the status bar for the visible page or open a separate
 * activity, while a back callback enabled only between onResume and onPause steps back through web
 * history first.
 */
package cn.evbetec.app.ui.activity.home

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.view.Window
import androidx.activity.OnBackPressedCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import cn.evbetec.app.R
import com.hjq.base.BaseActivity
import com.hjq.base.BaseFragment
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.hjq.toast.Toaster
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import zw.jsbridge.event.UrlChangeEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import zw.jsbridge.BridgeLogger
import zw.jsbridge.event.BlankTargetEvent
import zw.jsbridge.event.PrivacyResultEvent
import zw.jsbridge.event.SetHostEvent
import zw.jsbridge.event.SetThemeEvent
import zw.jsbridge.ui.BlankTargetWebViewActivity
import zw.jsbridge.x5.X5WebView
import zw.jsbridge.util.openUrlWithSystemBrowser
import zw.jsbridge.webviewupload.WebViewFileUploader

/**
 * The constructor takes no arguments, and newInstance assigns the URL and pager index directly to
 * fields, so no arguments Bundle holds them.
 */
class EvbetecWebViewFragment constructor() : BaseFragment<BaseActivity>() {

    /**
     * Compared with the activity's current pager item in onThemeSetEvent; isActive also needs it
     * to be above 0, so a page at index 0 never reports active.
     */
    var pagerIndex: Int = 0

    /**
     * Resolved from the fragment's view on first access and then reused, so the first access must
     * happen after the view exists, which initView ensures; every caller uses safe calls or checks
     * canGoBack first.
     */
    private val mX5WebView: X5WebView? by lazy { view?.findViewById(R.id.x5Webview) }

    /**
     * Changed only by setHostUrl with a non-empty value; onUrlChanged reports it as the previous
     * URL, and in-page navigation never updates it.
     */
    var mUrl: String? = null

    /**
     * 0 means no theme colour has been received; setStatusBarColorIfNeeded then paints the bar
     * white.
     */
    var statusBarColor = 0

    /**
     * Holds the uploader for the current file chooser request until onActivityResult passes it the
     * result and clears it.
     */
    var fileUploader: WebViewFileUploader? = null

    companion object {
        fun newInstance(url: String, pagerIndex: Int): EvbetecWebViewFragment {
            val fragment = EvbetecWebViewFragment()
            // An empty url leaves mUrl null, which makes loadHost return without loading anything.
            fragment.setHostUrl(url)
            fragment.pagerIndex = pagerIndex
            return fragment
        }
    }

    fun isActive(): Boolean {
        return this.isAdded && !this.isDetached && !this.isRemoving && this.pagerIndex > 0
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_evbetec_webview
    }

    override fun initView() {
        // Pads the root view by the system bar insets so web content is not drawn under the status
        // or navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(requireView().requireViewById<android.view.View>(R.id.main_main)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        initX5Webview()

        // The callback is created disabled and is tied to the view lifecycle; onResume enables it
        // and onPause disables it, so only the page on screen handles back.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, onBackPress)
    }

    override fun initData() {

    }

    /**
     * The url parameter is only logged; loading happens in loadHost, handleIntentURI or
     * onHostSetEvent.
     */
    fun initX5Webview(url: String? = null) {
        BridgeLogger.i("initX5WebView with url -> $url")
        mX5WebView?.updateUserAgent(" ZW-HIDDEN-TAB ")
        // All three callbacks call onUrlChanged, so a single navigation can post several
        // UrlChangeEvents, for example one from the override, one at start and one at finish.
        mX5WebView?.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                onUrlChanged(url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                onUrlChanged(url)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                onUrlChanged(url)
                // Returning false lets the WebView load the URL itself after the change has been
                // reported.
                return false
            }
        }

        mX5WebView?.webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?,
            ): Boolean {
                // Fast path taken when all four permissions are already granted: the uploader is
                // built at once with no prompt.
                if (XXPermissions.isGranted(requireActivity(), Permission.CAMERA, Permission.READ_MEDIA_IMAGES, Permission.READ_MEDIA_VIDEO, Permission.READ_MEDIA_AUDIO)) {
                    fileUploader = WebViewFileUploader(
                        requireActivity(),
                        filePathCallback,
                        mimeType = fileChooserParams?.acceptTypes?.firstOrNull()
                    )
                } else {
                    permissionAuth(object : OnPermissionCallback {
                        override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                            // A partial grant is handled as a cancel: passing null ends the page's
                            // pending chooser request.
                            if (!allGranted) {
                                Toaster.show("获取部分权限成功，但部分权限未正常授予")
                                filePathCallback?.onReceiveValue(null)
                                return
                            }
                            fileUploader = WebViewFileUploader(
                                requireActivity(),
                                filePathCallback,
                                mimeType = fileChooserParams?.acceptTypes?.firstOrNull()
                            )
                        }

                        override fun onDenied(permissions: MutableList<String>, neverAskAgain: Boolean) {
                            // Null is delivered on every denial so the page is never left waiting;
                            // a permanent denial also opens the app's permission settings.
                            filePathCallback?.onReceiveValue(null)
                            if (neverAskAgain) {
                                Toaster.show("被永久拒绝授权，请手动授予相册和相机权限")
                                // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                XXPermissions.startPermissionActivity(requireActivity(), permissions)
                            }
                        }
                    })
                }
                // Returning true tells the WebView that this code owns filePathCallback for every
                // request, whichever branch was taken.
                return true
            }
        }
    }

    /**
     * Runs on each onResume. Removing the "url" extra makes one intent act only once. For example,
     * with url set and openUrlInApp true, the URL loads unless the WebView already shows it, and
     * the extra is removed either way.
     */
    fun handleIntentURI() {
        val intentExtras = requireActivity().intent.extras
        val urlInIntent = intentExtras?.getString("url")
        // When the flag is missing, it defaults to false, so the URL goes to the system browser.
        val openURLInAppIntent = intentExtras?.getBoolean("openUrlInApp") ?: false
        BridgeLogger.i("intent extras: url -> $urlInIntent , openUrlInAppIntent -> $openURLInAppIntent")
        if (!TextUtils.isEmpty(urlInIntent)) {
            requireActivity().intent.removeExtra("url")
            if (openURLInAppIntent) {
                if (urlInIntent != mX5WebView?.url) {
                    mX5WebView?.loadUrl(urlInIntent)
                }
            } else if (urlInIntent != null) {
                openUrlWithSystemBrowser(
                    requireActivity(), urlInIntent,
                    success = {
                        println("打开浏览器成功")
                    },
                    fail = {
                        println("打开浏览器失败")
                        Toaster.showLong("没有安装浏览器")
                    }
                )
            }
        }
    }

    private fun privacyAgreed() {
    }

    private fun privacyNotAgreed() {
    }

    fun permissionAuth(onPermissionCallback: OnPermissionCallback) {
        XXPermissions.with(requireActivity())
            .permission(Permission.CAMERA)
            .permission(Permission.READ_MEDIA_IMAGES)
            .permission(Permission.READ_MEDIA_VIDEO)
            .permission(Permission.READ_MEDIA_AUDIO)
            .request(onPermissionCallback)
    }

    /**
     * Null URLs are not posted; when mUrl is unset, the old URL is sent as an empty string.
     */
    private fun onUrlChanged(newUrl: String?) {
        if (newUrl != null) {
            BridgeLogger.i("URL 变化为:$mUrl -> $newUrl")
            EventBus.getDefault().post(UrlChangeEvent(mUrl ?: "", newUrl))
        }
    }

    fun setHostUrl(url: String) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        mUrl = url
    }

    fun loadHost() {
        if (TextUtils.isEmpty(mUrl)) {
            return
        }
        mX5WebView?.loadUrl(mUrl)
        // Set to true even when the WebView was not found, because the load call only goes through
        // a safe call.
        this.isLoaded = true
    }

    var isLoaded: Boolean = false
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result reaches the uploader whatever its request code, and the uploader
        // is dropped afterwards so each chooser request gets one result.
        fileUploader?.onActivityResult(requestCode, resultCode, data)
        fileUploader = null
    }

    override fun onResume() {
        super.onResume()
        // 只有当前显示（resumed）的页面处理返回键；未显示过的页面的回调一直关闭
        onBackPress.isEnabled = true
        handleIntentURI()
        this.setStatusBarColorIfNeeded()
    }

    override fun onPause() {
        super.onPause()
        // Paused pages stop handling back presses, so the dispatcher falls through to the resumed
        // page's callback.
        onBackPress.isEnabled = false
    }

    private fun setStatusBarColorIfNeeded() {
        val window: Window = requireActivity().window
        window.statusBarColor = if (statusBarColor == 0) Color.WHITE else statusBarColor
    }

    /**
     * -1 marks that no earlier back press has been recorded.
     */
    private var lastBackPressTime = -1L

    fun handleBackPress(): Boolean {
        return handleWebviewBackPressed()
    }

    /**
     * Returns true only when there is web history and the current entry is not the first one. It
     * then steps back one entry, so the caller knows the press was used.
     */
    fun handleWebviewBackPressed(): Boolean {
        if (mX5WebView?.canGoBack() == true) {
            val list = mX5WebView!!.copyBackForwardList()
            val currentItem = list.currentItem
            BridgeLogger.i("X5WebView当前路径..." + currentItem.originalUrl)
            val currentIndex = list.currentIndex
            if (currentIndex >= 1) {
                BridgeLogger.i("X5WebView上一级路径..." + list.getItemAtIndex(currentIndex - 1).originalUrl)
                mX5WebView?.goBack()
                return true
            }
        }
        return false
    }

    private val onBackPress = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            // 处理返回按钮的逻辑
            if (!handleWebviewBackPressed()) {
                val currentTime = System.currentTimeMillis()
                // Two presses under 2000 ms apart finish the activity. With a first press at
                // 10000, a press at 11500 (1500 ms later) exits, while a press at 12500 shows the
                // toast again and becomes the new reference time.
                if (lastBackPressTime != -1L && currentTime - lastBackPressTime < 2000) {
                    requireActivity().finish()
                } else {
                    Toaster.show("再按一次退出")
                    lastBackPressTime = currentTime
                }
            }
        }
    }

    /**
     * 消息通知处理区域...............................................................................
     */
    override fun isRegisterEventBus(): Boolean {
        // Registering makes the @Subscribe methods below receive events while the fragment is
        // registered.
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHostSetEventEvent(event: SetHostEvent) {
        BridgeLogger.i("切换webview主页地址：$event" + ".host")
        if (TextUtils.isEmpty(event.host)) {
            return
        }
        // Loads the new host without changing mUrl, so later UrlChangeEvents still report the
        // earlier host as the old URL.
        mX5WebView?.loadUrl(event.host)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onThemeSetEvent(event: SetThemeEvent) {
        if (TextUtils.isEmpty(event.color)) {
            return
        }
        val viewPagerCurrentItemFromActivity = getViewPagerCurrentItemFromActivity()
        // Only the page whose pagerIndex matches the visible item recolours the bar. If the
        // activity is not EvbetecBasicActivity, the current item reads as -1.
        if (viewPagerCurrentItemFromActivity == pagerIndex) {
            BridgeLogger.i("切换主题颜色：$viewPagerCurrentItemFromActivity $pagerIndex $event.color")
            BridgeLogger.i(event.color!!)
            // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB and throws
            // IllegalArgumentException for strings it cannot parse.
            val color = Color.parseColor(event.color)
            requireActivity().window.statusBarColor = color
            // Stored so that setStatusBarColorIfNeeded can reapply the colour when this page
            // resumes.
            statusBarColor = color
        } else {
            BridgeLogger.i("当前页面不是活跃页面，不切换主题颜色：$viewPagerCurrentItemFromActivity $pagerIndex $event.color")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBlankTargetEvent(event: BlankTargetEvent) {
        val url = event.url
        // The event's URL and title are passed as extras to BlankTargetWebViewActivity instead of
        // being loaded in this WebView.
        val intent = Intent(requireActivity(), BlankTargetWebViewActivity::class.java)
        intent.putExtra(BlankTargetWebViewActivity.X5URL, url)
        intent.putExtra(BlankTargetWebViewActivity.X5TITLE, event.title)
        startActivity(intent)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPrivacyResult(event: PrivacyResultEvent) {
        if (event.getAgreed()) {
            privacyAgreed()
        } else {
            privacyNotAgreed()
        }
    }

    /**
     * Returns -1 when the host activity is not an EvbetecBasicActivity.
     */
    fun getViewPagerCurrentItemFromActivity(): Int {
        val activity = requireActivity()
        if (activity is EvbetecBasicActivity) {
            return activity.getViewPagerCurrentItem()
        }
        return -1
    }

    fun getHostUrl(): String? {
        return mUrl
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the back callback when the view is destroyed; initView adds it again if the
        // view is created anew.
        onBackPress.remove()
    }

}
