/*
 * Web page shown by HomeHostActivity, built on BasicWebviewFragment. newInstance sets hostUrl, and
 * initData loads mUrl into mX5WebView only when mUrl is not empty. The root view pads itself by
 * the system bar insets, and onBackPress is tied to the view lifecycle and removed in
 * onDestroyView. Every onResume handles the intent URI again and reapplies the status bar colour,
 * which SetThemeEvent can change.
 */
package cn.evbetec.app.ui.activity.evbetec.homehost

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import cn.evbetec.app.R
import cn.evbetec.app.core.AppActivity
import cn.evbetec.app.core.BasicWebviewFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import zw.jsbridge.BridgeLogger
import zw.jsbridge.event.SetThemeEvent

/** The web page of HomeHostActivity. */
class HomeHostFragment : BasicWebviewFragment<AppActivity>() {

    companion object {
        fun newInstance(url: String): HomeHostFragment {
            val fragment = HomeHostFragment()
            fragment.hostUrl = url
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_basic_webview

    override fun initView() {
        ViewCompat.setOnApplyWindowInsetsListener(requireView().findViewById<View>(R.id.main_main)) { view, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Keeps the page out from under the status and navigation bars, and returns the insets
            // unconsumed so child views still receive them.
            view.setPadding(bars.left, bars.top, bars.right, bars.bottom)
            insets
        }
        // Binding to viewLifecycleOwner stops back handling with the view; onDestroyView also
        // removes the callback explicitly.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, onBackPress)
    }

    override fun initData() {
        if (!TextUtils.isEmpty(mUrl)) {
            mX5WebView?.loadUrl(mUrl)
        }
    }

    override fun onResume() {
        super.onResume()
        handleIntentURI()
        setStatusBarColorIfNeeded()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        onBackPress.remove()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onThemeSetEvent(event: SetThemeEvent) {
        if (TextUtils.isEmpty(event.color)) return
        BridgeLogger.i("切换主题颜色：${event.color}")
        // Color.parseColor takes forms such as "#FF0000" or "#80FF0000" and throws
        // IllegalArgumentException on text it can't parse.
        val color = Color.parseColor(event.color)
        requireActivity().window.statusBarColor = color
        // The colour is kept in statusBarColor as well as applied to the window.
        statusBarColor = color
    }
}
