/*
 * Adds title-bar and status-bar handling to AppFragment: once the view exists it finds the
 * TitleBar in the layout and makes this fragment its listener. When a subclass enables it, an
 * ImmersionBar config is applied and the title bar registered with it, and the config is applied
 * again on every resume.
 */
package cn.evbetec.app.core

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.gyf.immersionbar.ImmersionBar
import com.hjq.bar.TitleBar
import com.hjq.base.action.TitleBarAction

/**
 * desc   : fragment with a title bar (found in its layout) and an optional immersive status bar
 */
abstract class TitleBarFragment<A : AppActivity> : AppFragment<A>(), TitleBarAction {

    private var titleBar: TitleBar? = null
    private var immersionBar: ImmersionBar? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tb = getTitleBar()
        tb?.setOnTitleBarListener(this)
        if (isStatusBarEnabled()) {
            statusBarConfig.init()
            if (tb != null) ImmersionBar.setTitleBar(this, tb)
        }
    }

    override fun onResume() {
        super.onResume()
        if (isStatusBarEnabled()) statusBarConfig.init()
    }

    /** 是否在 Fragment 使用沉浸式 */
    open fun isStatusBarEnabled(): Boolean = false

    open fun isStatusBarDarkFont(): Boolean = getAttachActivity()?.isStatusBarDarkFont() ?: true

    /**
     * Built on first access and then reused, so the dark-font choice is read only once and later
     * changes to isStatusBarDarkFont are not seen.
     */
    val statusBarConfig: ImmersionBar
        get() = immersionBar ?: ImmersionBar.with(this).statusBarDarkFont(isStatusBarDarkFont()).also { immersionBar = it }

    override fun getTitleBar(): TitleBar? {
        // A null result is not kept, so a call made before the view exists is retried on the next
        // call.
        if (titleBar == null) titleBar = obtainTitleBar(view as? ViewGroup)
        return titleBar
    }
}
