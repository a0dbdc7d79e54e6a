/*
 * Measures the soft keyboard height with an invisible popup that is zero pixels wide and full
 * height, and whose window resizes when the keyboard opens. Each global layout reads the visible
 * frame's bottom, keeps the largest bottom seen so far, and reports the difference to the
 * listener. Call setOnKeyboardListener and showAtDecor, then dismissAndUnregister when done so the
 * layout listener is removed.
 */
package cn.evbetec.app.other

import android.app.Activity
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.PopupWindow

/**
 *  <p>desc   : 键盘高度弹窗
 * </p>
 */
class KeyboardHeightPopup(
    private val activity: Activity,
) : PopupWindow(activity), ViewTreeObserver.OnGlobalLayoutListener {

    private val contentView = View(activity)
    /**
     * The largest visible bottom seen so far serves as the keyboard-closed baseline. It only
     * grows.
     */
    private var maxVisibleBottom = 0
    private var listener: KeyboardListener? = null

    init {
        // 初始化
        setContentView(contentView)
        contentView.viewTreeObserver
            .addOnGlobalLayoutListener(this)
        // 透明背景
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setWidth(0) // 宽度为0
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT) // 高度全屏
        // ADJUST_RESIZE together with INPUT_METHOD_NEEDED makes the popup window shrink above the
        // keyboard, which is what moves the visible frame's bottom.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        inputMethodMode = INPUT_METHOD_NEEDED// 需要输入法
    }

    /** 移除监听并关闭弹窗 */
    fun dismissAndUnregister() {
        contentView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        if (this.isShowing) {
            dismiss()
        }
    }

    // 高度变化核心逻辑
    override fun onGlobalLayout() {
        val rect = Rect()
        contentView.getWindowVisibleDisplayFrame(rect)
        val currentBottom = rect.bottom

        // 记录最大可视区域底部
        if (currentBottom > maxVisibleBottom) {
            maxVisibleBottom = currentBottom
        }
        // For example, a baseline of 2340 and a current bottom of 1500 report 840 pixels. With the
        // keyboard closed, it reports 0.
        val keyboardHeight = maxVisibleBottom - currentBottom
        listener?.onKeyboardHeightChanged(keyboardHeight) ?: return
    }

    // 自动在Window decorView 显示
    fun showAtDecor(): KeyboardHeightPopup {
        if (!this.isShowing) {
            val decorView = activity.window.decorView
            // Posting defers showing until the decor view's message queue runs.
            decorView.post {
                this.showAtLocation(decorView, Gravity.NO_GRAVITY, 0, 0)
            }
        }
        return this
    }


    /** 设置监听函数 */
    fun setOnKeyboardListener(listener: KeyboardListener): KeyboardHeightPopup {
        this.listener = listener
        return this
    }

    /** 动态调整 softInputMode */
    fun applySoftInputMode(mode: Int) {
        setSoftInputMode(mode)
    }

    /** 键盘高度变化监听（单位：像素） */
    interface KeyboardListener {
        fun onKeyboardHeightChanged(height: Int)
    }


}
