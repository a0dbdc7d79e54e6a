/*
 * Bottom dialog built in code: a white vertical layout holding a scrollable column of text rows,
 * with a fixed cancel row below it. setList replaces the rows with one per item, labelled by its
 * toString. Tapping a row dismisses the dialog and passes the row's index and item to listener;
 * the cancel row dismisses and calls onCancel. listener is read at click time, so it can be set
 * before or after setList.
 */
package picker

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.hjq.base.BaseDialog

/**
 * Bottom list picker: a tap on a row reports it and closes the dialog; "取消" reports a cancel.
 */
class WheelPicker {

    interface OnListener<T> {
        fun onSelected(dialog: BaseDialog?, index: Int, data: T)
        fun onCancel(dialog: BaseDialog?) {}
    }

    class Builder(context: Context) : BaseDialog.Builder<Builder>(context) {

        /**
         * Rows from setList live here. The cancel row sits outside this column, so removeAllViews
         * never removes it.
         */
        private val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        var listener: OnListener<Any>? = null

        init {
            val root = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                setBackgroundColor(Color.WHITE)
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                addView(ScrollView(context).apply { addView(column) })
                addView(row("取消").apply {
                    setOnClickListener {
                        dismiss()
                        listener?.onCancel(dialog)
                    }
                })
            }
            setContentView(root)
            setGravity(Gravity.BOTTOM)
        }

        private fun row(text: CharSequence) = TextView(context).apply {
            this.text = text
            gravity = Gravity.CENTER
            // The padding is in pixels, not dp.
            setPadding(0, 36, 0, 36)
        }

        fun setList(list: MutableList<*>): Builder {
            column.removeAllViews()
            list.forEachIndexed { index, data ->
                column.addView(row(data.toString()).apply {
                    setOnClickListener {
                        dismiss()
                        listener?.onSelected(dialog, index, data as Any)
                    }
                })
            }
            return this
        }
    }
}
