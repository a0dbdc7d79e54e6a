/*
 * Builds a centered dialog with a title, a message that must not be empty, and three buttons:
 * confirm, cancel and no-remind. Each button reports its click to an OnListener. The Builder's
 * init installs the layout and registers the three buttons, and onClick routes each click by view
 * id. Setters write straight into views that are looked up lazily, and each returns the builder so
 * calls can be chained. create refuses to build while the message text is empty, so setMessage
 * must be called before create.
 */
package com.hjq.widget.dialog

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import com.hjq.base.BaseDialog
import com.hjq.base.action.AnimAction
import com.hjq.widget.R

/**
 *    desc   : 不再提醒对话框
 */
class NoRemindMessageDialog {

    /**
     * Each callback receives the builder's dialog property, which is nullable.
     */
    interface OnListener {

        /**
         * 点击确定后回调
         */
        fun onConfirm(dialog: BaseDialog?)

        /**
         * 点击取消后回调
         */
        fun onCancel(dialog: BaseDialog?)

        /**
         * 点击不再提醒后回调
         */
        fun onNoRemind(dialog: BaseDialog?)
    }

    /**
     * setTitle and setCustomView return B, while the other setters return Builder<B>, so a chain
     * that continues with a subclass method works directly only after the first two.
     */
    open class Builder<B : Builder<B>>(context: Context) : BaseDialog.Builder<B>(context) {

        /** 内容容器 */
        private val containerLayout by lazy { findViewById<ViewGroup>(R.id.ll_ui_container) }

        /** 标题 */
        private val titleView by lazy { findViewById<TextView>(R.id.tv_ui_title) }

        /** 内容 */
        private val messageView by lazy { findViewById<TextView>(R.id.tv_message_message) }

        /** 取消按钮 */
        private val cancelView by lazy { findViewById<TextView>(R.id.tv_ui_cancel) }

        /** 确定按钮 */
        private val confirmView by lazy { findViewById<TextView>(R.id.tv_ui_confirm) }

        /** 不再提醒 */
        private val noRemindView by lazy { findViewById<TextView>(R.id.tv_ui_no_remind) }

        /** 点击监听器 */
        private var listener: OnListener? = null

        /** 点击按钮后是否自动关闭对话框 */
        private var autoDismiss = true

        init {
            setContentView(R.layout.no_remind_message_dialog)
            setAnimStyle(AnimAction.ANIM_IOS)
            setGravity(Gravity.CENTER)

            // This is the first access to the lazy button views, so setContentView must run before
            // it or the lookups would find no views.
            setOnClickListener(cancelView, confirmView, noRemindView)
        }

        override fun onClick(view: View) {
            when (view.id) {
                // When autoDismiss is on, the dialog is dismissed before the listener runs, so the
                // callback sees an already dismissed dialog.
                R.id.tv_ui_confirm -> {
                    autoDismiss()
                    listener?.onConfirm(dialog)
                }

                R.id.tv_ui_cancel -> {
                    autoDismiss()
                    listener?.onCancel(dialog)
                }

                R.id.tv_ui_no_remind -> {
                    autoDismiss()
                    listener?.onNoRemind(dialog)
                }
            }
        }

        /**
         * 设置标题
         */
        fun setTitle(@StringRes id: Int): B {
            return setTitle(getString(id))
        }

        fun setTitle(text: CharSequence?): B {
            titleView?.text = text
            @Suppress("UNCHECKED_CAST")
            return this as B
        }

        /**
         * 设置内容消息
         */
        fun setMessage(@StringRes id: Int): Builder<B> {
            return setMessage(getString(id))
        }

        fun setMessage(text: CharSequence?): Builder<B>  {
            messageView?.text = text

            // 让内容具备滚动功能
            messageView?.movementMethod = LinkMovementMethod.getInstance()
            return this
        }

        /**
         * 设置取消文本
         */
        fun setCancel(text: CharSequence?): Builder<B> {
            cancelView?.text = text
            return this
        }

        /**
         * 设置确定文本
         */
        fun setConfirm(text: CharSequence?): Builder<B> {
            confirmView?.text = text
            return this
        }

        /**
         * 是否显示取消按钮
         */
        fun setCancelVisible(visible: Boolean): Builder<B> {
            // GONE also frees the button's space in the layout, unlike INVISIBLE.
            cancelView?.visibility = if (visible) View.VISIBLE else View.GONE
            return this
        }

        /**
         * 是否显示确定按钮
         */
        fun setConfirmVisible(visible: Boolean): Builder<B> {
            confirmView?.visibility = if (visible) View.VISIBLE else View.GONE
            return this
        }

        fun setNoRemindVisible(visible: Boolean): Builder<B> {
            noRemindView?.visibility = if (visible) View.VISIBLE else View.GONE
            return this
        }

        fun setCustomView(@LayoutRes id: Int): B {
            // Inflating against containerLayout with attachToRoot false gives the view the
            // container's layout params without adding it; the add happens in the overload below.
            return setCustomView(LayoutInflater.from(getContext()).inflate(id, containerLayout, false))
        }

        /**
         * Index 1 puts the view right after the container's first child, so the container needs at
         * least one child already.
         */
        fun setCustomView(view: View?): B {
            // 添加到线性布局容器当中
            containerLayout?.addView(view, 1)
            @Suppress("UNCHECKED_CAST")
            return this as B
        }

        /**
         * 设置点击按钮后是否自动关闭对话框
         */
        fun setAutoDismiss(dismiss: Boolean): Builder<B> {
            // The flag applies to all three buttons; when it is false, the caller must dismiss the
            // dialog itself.
            autoDismiss = dismiss
            return this
        }

        fun setListener(listener: OnListener?): Builder<B> {
            this.listener = listener
            return this
        }

        /**
         * 点击按钮后自动关闭对话框
         */
        private fun autoDismiss() {
            if (autoDismiss) {
                dialog?.dismiss()
            }
        }

        override fun create(): BaseDialog {
            // If setMessage was never called, the message text is still "", the check below
            // matches, and create throws instead of showing the dialog.
            val message = messageView?.text.toString()
            if ("" == message) {
                throw IllegalArgumentException("Dialog message not null")
            }
            return super.create()
        }
    }
}
