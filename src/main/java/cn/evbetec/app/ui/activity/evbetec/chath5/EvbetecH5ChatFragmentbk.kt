/*
 * Shows a web chat page inside a webview fragment and adapts its layout to the soft keyboard.
 * newInstance picks the chat tab's URL from the app tab config, and initData loads it. initView
 * pads the root for system bars, tags the user agent, registers back handling and observes the
 * navigation bar height from an activity-scoped SharedViewModel. Each new height replaces the
 * global-layout listener on the decor view; that listener measures the keyboard from the visible
 * frame and pads the webview for one manufacturer group. onDestroyView removes the back callback
 * and the listener, and resets the stored height so a recreated view registers again.
 */
package cn.evbetec.app.ui.activity.evbetec.chath5

import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import cn.evbetec.app.R
import cn.evbetec.app.biz.fd
import cn.evbetec.app.core.App
import cn.evbetec.app.core.AppActivity
import cn.evbetec.app.core.BasicWebviewFragment
import viewmodel.SharedViewModel
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import zw.jsbridge.BridgeLogger
import zw.jsbridge.event.SetThemeEvent
import cn.evbetec.app.biz.BizLogger

class EvbetecH5ChatFragmentbk : BasicWebviewFragment<AppActivity>() {
    private lateinit var sharedViewModel: SharedViewModel
    /**
     * Last navigation bar height acted on; it filters repeated LiveData values, so an emitted
     * height of 0 never triggers listener setup.
     */
    private var lastObservedHeight: Int = 0
    /**
     * The single listener currently attached to the decor view's tree observer, kept so it can be
     * removed later.
     */
    private var keyboardListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    override fun getLayoutId(): Int
        = R.layout.fragment_basic_webview

    /**
     * Recomputed on every read, including every layout pass in the keyboard listener. It matches
     * substrings of the lowercased manufacturer, so "HONOR" becomes "honor" and maps to "HW". When
     * nothing matches, the result is an empty string, which fits no branch of the when blocks
     * below.
     */
    val phoneBrand: String
        get() {
            var brand = ""
            val manufacturer = Build.MANUFACTURER.lowercase()
            if (manufacturer.contains("huawei") || manufacturer.contains("honor")) {
                brand = "HW"
            } else if (manufacturer.contains("xiaomi") || manufacturer.contains("redmi")) {
                brand = "XM"
            } else if (manufacturer.contains("oppo") || manufacturer.contains("realme") || manufacturer.contains("oneplus")) {
                brand = "OP"
            } else if (manufacturer.contains("vivo") || manufacturer.contains("iqoo")) {
                brand = "VV"
            }
            return brand
        }


    override fun initData() {
        fd("H5聊天页domain: $hostUrl")
        mX5WebView?.loadUrl(hostUrl)
    }

    override fun initView() {
        // requireViewById throws instead of returning null if main_main is absent from the layout.
        val rootView = requireView().requireViewById<View>(R.id.main_main)
        // Pads all four sides from the system bar insets and returns the insets unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())

            // 应用系统栏的内边距
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)

            insets
        }
        // 追加唯一标记
        mX5WebView?.let {
            val ua = it.getUserAgent()
            if (!ua.contains("ZW-HIDDEN-TAB")) {
                BizLogger.logDebug("Updated X5Webview UserAgent: ", it.updateUserAgent(" ZW-HIDDEN-TAB "))
            }
            BizLogger.logDebug("X5Webview UserAgent: ", it.getUserAgent())
        }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, onBackPress)
        // Get SharedViewModel
        sharedViewModel = ViewModelProvider(requireActivity()).get(
            SharedViewModel::class.java
        )
        // Observe the navigationBarHeight LiveData
        sharedViewModel.navigationBarHeight.observe(viewLifecycleOwner, Observer { navigationBarHeight: Int? ->
            // This lambda will be called when the LiveData updates
            navigationBarHeight?.let {
                // For example, emissions of 120, 120 and then 130 call setupKeyboardListener
                // twice: once for 120 and once for 130.
                if (it != lastObservedHeight) {
                    fd("从ViewModel观察到的导航栏高度: $it px")
                    lastObservedHeight = it
                    setupKeyboardListener(it)
                }
            }
        })

        // Only non-HW devices get ADJUST_RESIZE. On HW the window keeps its existing mode, and the
        // listener pads the webview instead.
        if (phoneBrand != "HW") {
            // 设置软键盘弹出模式
            requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
    }

    // 设置键盘监听器
    private fun setupKeyboardListener(navigationBarHeight: Int) {
        val rootView = activity?.window?.decorView
        rootView?.apply {
            // 先移除旧的监听器
            keyboardListener?.let {
                // Only one listener is registered at a time. The old one is removed before a new
                // one captures the new navigationBarHeight.
                viewTreeObserver.removeOnGlobalLayoutListener(it)
            }
            // Captured per listener and starting at 0, so a fresh listener reacts to its first
            // layout with a nonzero gap.
            var lastKeyboardHeight = 0
            // 创建新的监听器
            keyboardListener = ViewTreeObserver.OnGlobalLayoutListener {
                val visibleFrame = Rect().also { this.getWindowVisibleDisplayFrame(it) }
                val screenHeight = this.height
                // Decor height minus the bottom of the visible frame. Take a 2400 px decor with
                // the visible bottom at 1500: the keyboard height is 900. With the keyboard
                // closed, any remaining bottom gap such as a navigation bar is still counted.
                val keyboardHeight = screenHeight - visibleFrame.bottom

                if (keyboardHeight != lastKeyboardHeight) {
                    lastKeyboardHeight = keyboardHeight
                    // 输出键盘高度和屏幕高度
                    fd("屏幕高度：${screenHeight} px, 键盘高度: ${keyboardHeight} px , 导航栏高度: $navigationBarHeight px")
                    // 将键盘高度和导航栏高度转换为dp
                    val density = this@EvbetecH5ChatFragmentbk.resources.displayMetrics.density
                    val screenHeightDp = screenHeight / density
                    val keyboardHeightDp = keyboardHeight / density
                    val navigationHeightDp = navigationBarHeight / density
                    fd("屏幕dp高度：${screenHeightDp} dp , 键盘dp高度：$keyboardHeightDp dp , 导航栏dp高度: $navigationHeightDp dp")
                    // Against a 2400 px screen the cutoff is 600, so 900 counts as open and a 120
                    // px bar counts as closed.
                    if (keyboardHeight > screenHeight * 0.25) {
                        // 键盘弹出时的布局调整
                        when(phoneBrand){
                            "XM","VV","OP"->{
                                // 如果键盘高度大于屏幕高度的25%，认为已经弹出
                                fd("小米/VIVO/OPPO手机，隐藏导航栏")
                                // Ends only this layout pass. lastKeyboardHeight was already
                                // updated, so these brands get no layout change.
                                return@OnGlobalLayoutListener
                            }
                            "HW" -> {
                                fd("华为手机，新方案不再需要减去导航栏高度")
                                // Pads the webview by the whole measured gap, navigation bar
                                // included.
                                mX5WebView?.setPadding(0, 0, 0, keyboardHeight)
                            }
                        }
                    } else {
                        // 键盘收起时的布局调整
                        when(phoneBrand){
                            "XM","VV","OP"->{
                                // 如果键盘高度小于屏幕高度的25%，认为已经收起
                                fd("小米/VIVO/OPPO导航栏收起")
                                return@OnGlobalLayoutListener
                            }
                            "HW" -> {
                                fd("华为导航栏收起")
                                mX5WebView?.setPadding(0, 0, 0, 0)
                            }
                        }

                    }
                }
            }
            // 添加新的监听器
            viewTreeObserver.addOnGlobalLayoutListener(keyboardListener)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // 移除OnBackPressedCallback
        onBackPress.remove()
        // 移除键盘监听器
        keyboardListener?.let {
            // Uses the current activity's decor view. If the fragment is already detached,
            // activity is null and nothing is removed.
            activity?.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(it)
        }
        // Reset so that the same height emitted to a new view lifecycle passes the check at 212
        // again.
        lastObservedHeight = 0
    }

    override fun onResume() {
        super.onResume()
        handleIntentURI()
        setStatusBarColorIfNeeded()
    }

    /**
     * Delivered on the main thread. Color.parseColor throws IllegalArgumentException for a
     * non-empty string it cannot parse. The color goes to both the window and the statusBarColor
     * field.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onThemeSetEvent(event: SetThemeEvent) {
        if (!TextUtils.isEmpty(event.color)) {
            BridgeLogger.i("切换主题颜色： ${event.color}")
            val color = Color.parseColor(event.color)
            requireActivity().window.statusBarColor = color
            statusBarColor = color
        }
    }

    companion object {
        /**
         * Takes the first tab in ascending domain-index order whose text or host matches. If no
         * tab matches, hostUrl keeps whatever value the base class gives it.
         */
        fun newInstance(): EvbetecH5ChatFragmentbk {
            val fragment = EvbetecH5ChatFragmentbk()
            val imTabNodeOpt = App.versionConfig.sortAppTabsByDomainIndexAsc().appTabs.find {
                it.domainText == "消息" || it.domainText == "聊天" || it.domainHost.endsWith("#/im")
            }
            imTabNodeOpt?.let {
                fd("消息栏domain: " + it.domainHost)
                fragment.hostUrl = it.domainHost
            }
            return fragment
        }
    }
}
