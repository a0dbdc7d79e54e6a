/*
 * Shows the URL from the WEBVIEW_URL extra in an X5WebView under a toolbar with a centered title.
 * The title comes from the WEBVIEW_TITLE extra, or from the page's own title when that extra is
 * empty. initView checks the URL, starts loading and wires the toolbar; initData loads the same
 * URL again and applies the extra's title. Back presses walk the web history before closing the
 * activity.
 */
package zw.jsbridge.ui

import android.util.Log
import android.view.Gravity
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.hjq.base.BaseActivity
import com.hjq.base.funs.Toasts
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView

import zw.jsbridge.BridgeLogger
import zw.jsbridge.core.R
import zw.jsbridge.x5.X5WebView

class BlankTargetWebViewActivity : BaseActivity() {
    companion object{
        const val X5URL = "WEBVIEW_URL"
        const val X5TITLE = "WEBVIEW_TITLE"
    }
    /**
     * These lazy lookups resolve on first access, so they must not be read before the layout from
     * getLayoutId is inflated; each yields null if its id is absent.
     */
    private val mToolbar: Toolbar? by lazy { findViewById(R.id.toolbar) }
    private val mToolbarTitle: TextView? by lazy { findViewById(R.id.toolbar_title) }
    private val mX5WebView: X5WebView? by lazy { findViewById(R.id.x5Webview) }

    override fun getLayoutId(): Int {
        return R.layout.activity_webview
    }

    override fun initData() {
        // Loads the same extra URL that initX5Webview also loads.
        intent.getStringExtra(X5URL)?.let {
            mX5WebView?.loadUrl(it)
        }
        intent.getStringExtra(X5TITLE)?.let {
            if (it.isNotEmpty()) {
                setActionBarTitle(it)
            }
        }
    }

    override fun initView() {

        // A missing or empty URL shows a toast and finishes. finish does not return from this
        // method, so the toolbar setup below still runs.
        intent?.let {
            val webUrl = it.getStringExtra(X5URL)

            // 判断访问链接是否为空
            if (!webUrl.isNullOrEmpty()) {
                initX5Webview(webUrl)
            } else {
                Toasts.show("访问链接为空")
                finish()
            }
        }

        // 设置 Toolbar
        setSupportActionBar(mToolbar)

        // 设置 Toolbar 的标题与返回按钮
        mToolbar?.setTitle("")
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        mToolbar?.setNavigationOnClickListener {
            // 处理导航图标点击事件，例如返回上一页
            onBackPressed()
        }
    }

    fun initX5Webview(url: String? = null) {
        BridgeLogger.i("initX5WebView...")
        mX5WebView?.loadUrl(url)
        mX5WebView?.settingsExtension?.setUseQProxy(true)
        // 复写 WebChromeClient 来处理标题变更事件
        mX5WebView?.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String) {
                super.onReceivedTitle(view, title)
                // 判断当前 Activity 是否使用了 Intent 中传递的 title 参数
                val titleFromIntent = intent.getStringExtra(X5TITLE)

                if (titleFromIntent.isNullOrEmpty()) {
                    // 更新显示的标题
                    setActionBarTitle(title)
                }


                // 可选：打印标题以进行调试
                Log.d("WebViewTitle", "Title: $title")
            }
        }

    }

    // 处理返回按钮事件
    override fun onBackPressed() {
        // The toolbar's navigation icon also calls this, so both paths step back through web
        // history first.
        if (mX5WebView?.canGoBack() == true) {
            // 如果 WebView 可以返回上一页，则执行 WebView 的返回操作
            mX5WebView?.goBack()
        } else {
            // 否则，执行默认的 Activity 返回操作
            super.onBackPressed()
        }
    }

    /**
     * Clearing the toolbar's own title leaves only the custom centered TextView showing text.
     */
    fun setActionBarTitle(title: String) {
        mToolbar?.setTitle("")
        mToolbarTitle?.setText(title)
        mToolbarTitle?.gravity = Gravity.CENTER_HORIZONTAL
    }

}
