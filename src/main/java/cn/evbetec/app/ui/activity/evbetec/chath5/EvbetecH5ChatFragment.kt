package cn.evbetec.app.ui.activity.evbetec.chath5

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import cn.evbetec.app.R
import cn.evbetec.app.biz.BizLogger
import cn.evbetec.app.biz.fd
import cn.evbetec.app.core.App
import cn.evbetec.app.core.AppActivity
import cn.evbetec.app.core.BasicWebviewFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import zw.jsbridge.BridgeLogger
import zw.jsbridge.event.SetThemeEvent

class EvbetecH5ChatFragment : BasicWebviewFragment<AppActivity>() {
    override fun getLayoutId(): Int
        = R.layout.fragment_basic_webview

    override fun initData() {
        fd("H5聊天页domain: $hostUrl")
        mX5WebView?.loadUrl(hostUrl)
    }

    override fun initView() {
        // This changes the soft input mode of the whole activity window, not only this fragment.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        val rootView = requireView().findViewById<View>(R.id.main_main)
            // 获取屏幕高度
            var screenHeight = 0
            // screenHeight stays 0 until this runnable runs after the first layout, so the height
            // checks below compare against 0 until then.
            rootView.post {
                screenHeight = rootView.height
            }
            // Starts at -1 so the first dispatch always applies padding, because a real inset is
            // never negative.
            var lastInsetsBottom = -1
            ViewCompat.setOnApplyWindowInsetsListener(rootView) { view, insets ->
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())

                // Apply padding to the root for system bars not managed by IME
                view.setPadding(systemBars.left, systemBars.top, systemBars.right, view.paddingBottom)

                // Determine visibility and effective bottom padding
                val isImeVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
                // When IME is visible, its bottom inset is the bottom padding.
                // When IME is not visible, use the system bars' bottom inset.
                val currentBottomInset = if (isImeVisible) imeInsets.bottom else systemBars.bottom

                if (lastInsetsBottom == currentBottomInset) {
                    // This check prevents redundant work if the event is called multiple times
                    // with the same effective inset.
                    return@setOnApplyWindowInsetsListener insets
                }
                lastInsetsBottom = currentBottomInset

                view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, currentBottomInset)

                fd("Insets changed: IME visible=${isImeVisible}, IME height=${imeInsets.bottom}, SystemBar bottom=${systemBars.bottom}, New bottom padding=$currentBottomInset")

                // Special handling if SOFT_INPUT_ADJUST_RESIZE is not causing the view to resize.
                // Compare current view height with the initial screenHeight measured in post().
                if (isImeVisible && view.height == screenHeight) {
                    fd("SOFT_INPUT_ADJUST_RESIZE may not be working. Manually adjusting view.")
                    view.setPadding(
                        view.paddingLeft,
                        view.paddingTop,
                        view.paddingRight,
                        currentBottomInset // Use the calculated currentBottomInset
                    )
                } else if (!isImeVisible && view.height < screenHeight) {
                    // If IME is closed but height didn't reset, ensure padding is reset correctly.
                    view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, systemBars.bottom)
                }

                // Returning the insets unconsumed lets child views, including the web view, still
                // receive them.
                insets // Always return the original insets.
            }
        // 追加唯一标记
        mX5WebView?.let {
            val ua = it.getUserAgent()
            // The marker is appended only when absent, so recreating the view does not stack
            // copies. The surrounding spaces keep it apart from neighbouring tokens.
            if (!ua.contains("ZW-HIDDEN-TAB")) {
                BizLogger.logDebug("Updated X5Webview UserAgent: ", it.updateUserAgent(" ZW-HIDDEN-TAB "))
            }
            BizLogger.logDebug("X5Webview UserAgent: ", it.getUserAgent())
        }
        // Bound to viewLifecycleOwner, so the callback is dropped with the view. onDestroyView
        // also removes it.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, onBackPress)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // 移除OnBackPressedCallback
        onBackPress.remove()
    }


    override fun onResume() {
        super.onResume()
        handleIntentURI()
        setStatusBarColorIfNeeded()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onThemeSetEvent(event: SetThemeEvent) {
        if (!TextUtils.isEmpty(event.color)) {
            BridgeLogger.i("切换主题颜色： ${event.color}")
            // parseColor accepts #RRGGBB, #AARRGGBB or a color name. Any other non-empty string
            // throws IllegalArgumentException.
            val color = Color.parseColor(event.color)
            requireActivity().window.statusBarColor = color
            statusBarColor = color
        }
    }

    companion object {
        fun newInstance(): EvbetecH5ChatFragment {
            val fragment = EvbetecH5ChatFragment()
            // The first tab in ascending domain index order that matches the text or ends in
            // "#/im" wins. With no match, hostUrl keeps its default.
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
