/*
 * Binds QuestionItem entries to rows inflated from item_call_service, showing content, creation
 * time and completion status, and passes row taps to an optional listener. The listener field can
 * be assigned directly or through setOnQuestionClickListener. It is read only when a row is
 * tapped, so a listener set after binding still receives taps.
 */
package cn.evbetec.app.ui.activity.callservice

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import cn.evbetec.app.R
import cn.evbetec.app.data.model.QuestionItem
import com.hjq.base.adpter.AppAdapter

class QuestionAdapter(context: Context) : AppAdapter<QuestionItem>(context) {
    // 声明一个监听器变量
    var listener: OnQuestionClickListener? = null

    // 定义接口，用于回调点击事件
    interface OnQuestionClickListener {
        fun onQuestionClick(item: QuestionItem?)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionViewHolder {
        return QuestionViewHolder()
    }

    // 设置监听器
    fun setOnQuestionClickListener(listener: OnQuestionClickListener) {
        this.listener = listener
    }

    inner class QuestionViewHolder : AppViewHolder(R.layout.item_call_service) {
        /**
         * Each lookup runs once per holder, on first bind, and is nullable, so binding skips any
         * view the layout lacks.
         */
        private val contentView: TextView? by lazy { findViewById(R.id.tvContent) }
        private val statusView: TextView? by lazy { findViewById(R.id.tvIsComplete) }
        private val timeView: TextView? by lazy { findViewById(R.id.tvTime) }

        override fun onBindView(position: Int) {
            // A null item skips all binding, so the row's text, background and click handler are
            // not updated.
            val item = getItem(position)
            // 使用 item 填充 UI
            item?.let {
                contentView?.text = it.Content
                timeView?.text = it.CreateTime

                // 根据 isComplete 设置 statusView 的文本
                val statusText = if (it.IsComplete) "已解答" else "跟进中"
                statusView?.text = statusText

                // 根据 isComplete 设置Drawable
                val backgroundResId = if (it.IsComplete) R.drawable.bg_rounded_green else R.drawable.bg_rounded_blue
                // IsComplete picks both the status label and the background, so the two always
                // agree.
                statusView?.setBackgroundResource(backgroundResId)

                // 为 itemView 设置点击事件监听器
                itemView.setOnClickListener {
                    // 如果 listener 不为空，则回调 onQuestionClick 方法
                    listener?.onQuestionClick(item)
                }
            }
        }
    }
}
