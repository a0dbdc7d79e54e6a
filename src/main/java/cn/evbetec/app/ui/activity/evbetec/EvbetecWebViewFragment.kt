/*
 * A web page fragment that lives on one page of a pager, pads its root view for the system bars
 * and loads its URL only when loadHost is called. It adds a marker to the web view's user agent
 * when more than one app tab is configured. A back-press callback is bound to the view lifecycle.
 * Theme colour events from the page bridge change the status bar only when this fragment's
 * pagerIndex equals the host activity's current pager item.
 */
package cn.evbetec.app.ui.activity.evbetec

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import cn.evbetec.app.R
import cn.evbetec.app.biz.BizLogger
import cn.evbetec.app.core.App
import cn.evbetec.app.core.AppActivity
import cn.evbetec.app.core.BasicWebviewFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import zw.jsbridge.BridgeLogger
import zw.jsbridge.event.SetThemeEvent

class EvbetecWebViewFragment : BasicWebviewFragment<AppActivity>() {

    var pagerIndex: Int = 0

    companion object {

        /**
         * Sets hostUrl and pagerIndex before the fragment is attached; onThemeSetEvent later
         * compares pagerIndex with the pager's current item.
         */
        fun newInstance(url: String, pagerIndex: Int): EvbetecWebViewFragment {
            val fragment = EvbetecWebViewFragment()
            fragment.hostUrl = url
            fragment.pagerIndex = pagerIndex
            return fragment
        }

        /**
         * Pads the view by the system bar insets and returns the insets unchanged, so child views
         * still receive them.
         */
        private fun applyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            val insetsBar = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Apply the insets as padding to this view.
            view.setPadding(insetsBar.left, insetsBar.top, insetsBar.right, insetsBar.bottom)

            // Return CONSUMED if you don't want the window insets to keep being
            // passed down to descendant views.
            return insets
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_basic_webview
    }

    override fun initView() {
        val mainView = requireView().findViewById<View>(R.id.main_main)!!
        ViewCompat.setOnApplyWindowInsetsListener(mainView, ::applyWindowInsets)

        if (mX5WebView != null) {
            val tabs: Int = App.versionConfig.appTabs.size
            // Example: 3 tabs give lastTabIndex 1 and isInList true, while 1 tab gives 0 and
            // false, so this check amounts to tabs > 1.
            val lastTabIndex: Int = if (tabs > 1) 1 else 0
            val isInList = tabs > 0 && lastTabIndex != 0

            // Tag the user agent once when the app shows more than one tab
            if (isInList) {
                val ua: String = mX5WebView!!.userAgent!!

                // The contains check keeps the marker from being appended a second time when the
                // user agent already carries it.
                if (!ua.contains("ZW-HIDDEN-TAB")) {
                    BizLogger.logDebug(
                        "Updated X5Webview UserAgent: ",
                        mX5WebView!!.updateUserAgent(" ZW-HIDDEN-TAB ")
                    )
                }
            }
            BizLogger.logDebug(
                "X5Webview UserAgent: ",
                mX5WebView!!.userAgent
            )
        }

        // The callback is registered with viewLifecycleOwner, so it follows this fragment's view
        // and not the activity.
        addPressBackCallback()
    }

    var isLoaded = false

    /**
     * Returns -1 when the host is not a XueBasicActivity, so with a non-negative pagerIndex the
     * theme event is then never applied.
     */
    fun getViewPagerCurrentItemFromActivity(): Int {
        val activity = requireActivity()
        return if (activity is XueBasicActivity) {

            activity.getViewPagerCurrentItem()

        } else {
            -1
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        onBackPress.remove()
    }

    private fun addPressBackCallback() {
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, onBackPress)
    }

    /**
     * 监听主题设置事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onThemeSetEvent(event: SetThemeEvent) {
        // An empty or null colour returns here, before Color.parseColor is reached.
        if (TextUtils.isEmpty(event.color)) return

        val activePagerIndex = getViewPagerCurrentItemFromActivity()


        // Only the fragment on the visible page recolours the status bar, so pages off screen do
        // not override it.
        if (activePagerIndex == pagerIndex) {
            BridgeLogger.i("切换主题颜色：$activePagerIndex $pagerIndex ${event.color}")
            BridgeLogger.i(event.color)
            val color = Color.parseColor(event.color)

            requireActivity().window.statusBarColor = color
            // The colour is stored in the fragment as well as on the window.
            statusBarColor = color
        } else {
            BridgeLogger.i(
                "当前页面不是活跃页面，不切换主题颜色：$activePagerIndex $pagerIndex ${event.color}"
            )
        }
    }

    // 判断 fragment 是否已经添加并且没有被销毁
    val isActive: Boolean
        get() = isAdded && !isDetached && !isRemoving

    /**
     * Does nothing when mUrl is empty; otherwise isLoaded is set even when mX5WebView is null and
     * no load took place.
     */
    fun loadHost() {
        if (TextUtils.isEmpty(mUrl)) {
            return
        }
        mX5WebView?.loadUrl(mUrl)
        isLoaded = true
    }

    override fun onResume() {
        super.onResume()
        // The intent URI is handled before the status bar colour is set on each resume.
        handleIntentURI()

        setStatusBarColorIfNeeded()
    }

    override fun initData() {

    }
}
