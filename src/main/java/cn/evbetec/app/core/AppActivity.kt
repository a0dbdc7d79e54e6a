/*
 * Base activity that adds a title bar, an immersive status bar, slide transitions, EventBus
 * helpers and default HTTP callbacks to BaseActivity. HTTP start and end drive a reference-counted
 * loading dialog. onHttpStart raises dialogCount and schedules the dialog 300 ms later, and
 * onHttpEnd lowers it and dismisses only at zero. Overlapping requests therefore share one dialog,
 * and requests that finish quickly never show it. The title bar and ImmersionBar config are looked
 * up lazily and cached, and initLayout wires both once the content view exists.
 */
package cn.evbetec.app.core

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.annotation.StringRes
import cn.evbetec.app.R
import cn.evbetec.app.http.model.HttpData
import com.gyf.immersionbar.ImmersionBar
import com.hjq.bar.TitleBar
import com.hjq.base.BaseActivity
import com.hjq.base.BaseDialog
import com.hjq.base.action.TitleBarAction
import com.hjq.base.action.ToastAction
import com.hjq.http.config.IRequestApi
import com.hjq.http.listener.OnHttpListener
import zw.jsbridge.x5.WaitDialog
import org.greenrobot.eventbus.EventBus

abstract class AppActivity :BaseActivity()
    , ToastAction, TitleBarAction , OnHttpListener<Any> {

    // 标题栏对象
    private var titleBar: TitleBar? = null
    private var immersionBar: ImmersionBar? = null

    /**
     * 初始化沉浸式状态栏
     */
    open fun createStatusBarConfig(): ImmersionBar {
        // Built once per activity through statusBarConfig. Overriding this changes the config that
        // initLayout applies.
        return ImmersionBar.with(this) // 不能为空
            // 默认状态栏字体颜色为黑色
            .statusBarDarkFont(isStatusBarDarkFont())
            // 指定导航栏背景颜色
            .navigationBarColor(com.hjq.base.R.color.white)
            .autoDarkModeEnable( true,0.2f)
    }


    /**
     * 是否使用沉浸式状态栏
     */
    open fun isStatusBarEnabled(): Boolean {
        return true
    }

    /**
     * 是否使用深色模式
     */
    open fun isStatusBarDarkFont(): Boolean {
        return true
    }

    /**
     * 获取状态栏沉浸的配置对象
     */
    open val statusBarConfig: ImmersionBar
        get() {
            // Cached so that initLayout and subclasses work on the same ImmersionBar instance.
            if (immersionBar == null) {
                immersionBar = createStatusBarConfig()
            }
            return immersionBar!!
        }

    /**
     * 返回 TitleBar 对象
     */
    public override fun getTitleBar(): TitleBar? {
        if (titleBar == null) {
            // The search runs within contentView. A null result is not cached, so when no TitleBar
            // exists the search repeats on every call.
            titleBar = obtainTitleBar(contentView)
        }
        return titleBar
    }

    /**
     * [TitleBarAction] [ToastAction] [OnHttpListener] 实现
     */
    
    /**
     * 标题栏左边的点击
     */
    override fun onLeftClick(titleBar: TitleBar) {
        // The title bar's left button behaves like the system back action.
        onBackPressed()
    }

    override fun onHttpSuccess(result: Any) {
        // Only HttpData results show their message; results of any other type produce no toast.
        if (result is HttpData<*>) {
            toast(result.message)
        }
    }

    override fun onHttpFail(throwable: Throwable) {
        // A throwable with a null message falls back to a generic error text.
        toast(throwable.message ?: "未知错误")
    }

    
    override fun onHttpStart(api: IRequestApi) {
        // Each request start adds one to the shared dialog count.
        showDialog()
    }

    override fun onHttpEnd(api: IRequestApi) {
       // Each request end removes one, and the dialog closes only when the count reaches zero.
       hideDialog()
    }

    /** 对话框显示计数器 */
    private var dialogCount = 0
    private var dialog: BaseDialog? = null
    open fun isShowDialog(): Boolean {
        return dialog?.isShowing() == true
    }

    /**
     * 显示加载对话框
     */
    open fun showDialog() {
        if (isFinishing || isDestroyed) return
        
        // The count is raised before the delay. A hideDialog within 300 ms brings it back to 0,
        // and the delayed block then skips showing. Example: start, then end 100 ms later, gives
        // count 1 then 0, and the dialog never appears.
        dialogCount++
        
        // 延迟显示对话框
        postDelayed({
            // 再次检查Activity状态，防止在延迟期间Activity已经销毁
            if (isFinishing || isDestroyed) return@postDelayed
            // All requests ended during the delay, so there is nothing to show.
            if (dialogCount <= 0) return@postDelayed
            
            if (dialog == null) {
                // Created once and reused for later requests until onDestroy drops it.
                dialog = WaitDialog.Builder(this).setCancelable(false).create()
            }

            // 再次检查Activity状态
            if (isFinishing || isDestroyed) return@postDelayed
            
            // 再次检查dialog是否已经显示，防止重复显示
            if (dialog?.isShowing() == true) return@postDelayed
            
            // 使用try-catch捕获IllegalStateException，防止Activity在show()调用前被销毁
            try {
                dialog?.show()
            } catch (e: IllegalStateException) {
                Log.e("AppActivity", "Failed to show dialog: ${e.message}")
                // After a failed show, the dialog is rebuilt once and shown only if the activity
                // is still alive; a second failure here is not caught.
                dialog = WaitDialog.Builder(this).setCancelable(false).create()
                // 在显示前再次检查Activity状态
                if (!isFinishing && !isDestroyed && dialog?.isShowing() == false) {
                    dialog?.show()
                }
            }
        }, 300)
    }

    /**
     * 隐藏加载对话框
     */
    open fun hideDialog() {
        if (isFinishing || isDestroyed) return
        // The count never goes below zero, so an extra onHttpEnd cannot leave it negative.
        if (dialogCount > 0) {
            dialogCount--
        }
        
        // 当所有请求完成时，才关闭对话框
        if (dialogCount == 0 && dialog?.isShowing() == true) {
            // Example: with two overlapping requests, the first end leaves the count at 1 and the
            // dialog stays; the second end brings it to 0 and dismisses it.
            dialog?.dismiss()
        }
    }

    @SuppressLint("PrivateResource")
    override fun initLayout() {
        // super.initLayout runs first so that contentView exists before getTitleBar searches it.
        super.initLayout()

        // 获取并设置标题栏监听器
        val tb = getTitleBar()
        // The activity itself receives title bar clicks, which reach onLeftClick.
        tb?.setOnTitleBarListener(this)

        // 如果启用了状态栏沉浸，则设置 ImmersionBar 的标题栏
        if (isStatusBarEnabled()) {
            val config = statusBarConfig
            // Applies the cached status bar config to this activity's window.
            config.init()
            
            // 设置标题栏，使 ImmersionBar 能够更好地适配
            if (tb != null) {
                // Lets ImmersionBar account for the status bar height on the title bar.
                ImmersionBar.setTitleBar(this, tb)
            }
        }
        
        // 全局禁用系统的自动填充功能
        window.decorView.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
    }

    override fun setTitle(@StringRes titleId: Int) {
        // Forwards to the CharSequence overload, so both overloads also update the title bar.
        setTitle(getString(titleId))
    }

    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        getTitleBar()?.setTitle(title)
    }
    
    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        // Activity.startActivity routes through this method, so plain starts get the right-slide
        // animation as well.
        super.startActivityForResult(intent, requestCode, options)

        // 设置 startActivity 方法的跳转动画
        overridePendingTransition(R.anim.right_in_activity, R.anim.right_out_activity)
    }
    
    override fun finish() {
        // The animation is set right after super.finish, so it replaces the default exit
        // transition.
        super.finish()
        
        // 设置 finish 方法的退出动画
        overridePendingTransition(R.anim.left_in_activity, R.anim.left_out_activity)
    }

    /**
     * [事件处理]
     */
     fun registerEventBus() {
        // Checking first prevents EventBus from throwing on a second register. The subclass still
        // needs a @Subscribe method, or register throws.
        if (EventBus.getDefault().isRegistered(this)) {
            return
        }
        EventBus.getDefault().register(this)
    }

     fun unregisterEventBus() {
        // Can be called repeatedly; only the first call after a register does anything.
        if (!EventBus.getDefault().isRegistered(this)) {
            return
        }
        EventBus.getDefault().unregister(this)
    }

    /**
     * 在Activity销毁时清理资源
     */
    override fun onDestroy() {
        // The dialog reference is cleared after super.onDestroy, so a destroyed activity's dialog
        // is never reused.
        super.onDestroy()

        if (isShowDialog()) {
            hideDialog()
        }
        // 释放对话框引用
        dialog = null
    }

}
