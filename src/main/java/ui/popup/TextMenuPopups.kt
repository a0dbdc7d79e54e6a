/*
 * Builds an anchored popup menu of plain text rows and reports the tapped row's value through a
 * callback. In its constructor the builder creates a RecyclerView and attaches a TextMenuAdapter.
 * Items may be any objects, each shown through toString, and can come from a list, from string
 * resource ids or from literal strings. Taps come back to the builder, which is the adapter's item
 * click listener; it optionally dismisses the popup and then calls the callback with the raw item.
 */
package ui.popup

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hjq.base.BaseAdapter
import com.hjq.base.BasePopupWindow
import com.hjq.base.R
import com.hjq.base.action.AnimAction
import com.hjq.base.adpter.AppAdapter

class TextMenuPopups {
    interface TextMenuCallback<T> {
        /**
         * 选择监听
         *
         * @param position             菜单位置
         * @param data                 被选择的数据
         */

        fun onItemSelected(
            popup: BasePopupWindow?,
            position: Int,
            data: T
        )
    }

    /**
     * 文本菜单列表弹窗
     */
    class TextMenuBuilder(context: Context) : BasePopupWindow.Builder<TextMenuBuilder>(context), BaseAdapter.OnItemClickListener {
        private val adapter: TextMenuAdapter
        /**
         * Stored with element type Any so that callbacks typed for String or other item types can
         * share one field; see setCallback.
         */
        private var callback: TextMenuCallback<Any>? = null
        private var dismissOnSelect = true

        init {

            val recyclerView = RecyclerView(context, null).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }

            setContentView(recyclerView)
            cn.evbetec.app.other.MenuPopupBuilder(context).apply {
                setAnchorGravity(Gravity.TOP)
                setAlignGravity(Gravity.CENTER)
                margin =
                    context.getResources().getDimension(R.dimen.dp_10).toInt()
                color = getColor(R.color.white)
            }
                .setContentView(recyclerView)


            adapter = TextMenuAdapter(getContext())
            adapter.setOnItemClickListener(this)
            recyclerView.adapter = adapter
        }

        /**
         * 设置选中时是否关闭弹窗
         */
        fun setDismissOnSelect(dismissOnSelect: Boolean): TextMenuBuilder {
            this.dismissOnSelect = dismissOnSelect
            return this
        }

        /**
         * 设置菜单条目数据
         */
        fun setItems(data: List<Any>): TextMenuBuilder {
            // Hands the list to the adapter and replaces earlier data; addStringResIds and
            // addStrings both go through here, so each of them replaces rather than appends.
            adapter.setData(data)
            return this
        }

        fun addStringResIds(vararg textResIds: Int): TextMenuBuilder {
            val items: MutableList<Any> = ArrayList(textResIds.size)
            for (textResId in textResIds) {
                // Each id is resolved to its text at this point, and a null result makes the !!
                // throw NullPointerException.
                items.add(getString(textResId)!!)
            }
            return setItems(items)
        }

        fun addStrings(vararg texts: String): TextMenuBuilder {
            return setItems(mutableListOf(*texts))
        }

        /**
         * 设置事件回调监听
         */
        @Suppress("UNCHECKED_CAST")
        fun setCallback(callback: TextMenuCallback<out Any>?): TextMenuBuilder {
            // Unchecked cast: the callback is later called with whatever object sits at the tapped
            // position, so its type argument must match the item type given to the setters, or a
            // ClassCastException can occur inside the callback.
            this.callback = callback as TextMenuCallback<Any>?
            return this
        }


        /**
         * With dismissOnSelect true the popup is dismissed first; with no callback set, the tap
         * does nothing more.
         */
        override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
            if (dismissOnSelect) {
                dismiss()
            }

            if (callback == null) {
                return
            }

            val data = adapter.getItem(position)
            callback!!.onItemSelected(getPopupWindow(), position, data)
        }

        override fun setGravity(gravity: Int): TextMenuBuilder {
            // Centered placements use the scale animation, and other gravities keep whatever
            // animation was set before.
            if (gravity == Gravity.CENTER_VERTICAL || gravity == Gravity.CENTER) {
                setAnimStyle(AnimAction.ANIM_SCALE)
            }
            super.setGravity(gravity)
            return this
        }
    }

    /**
     * 适配器
     */
    class TextMenuAdapter(context: Context) : AppAdapter<Any>(context) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextMenuViewHolder {
            return TextMenuViewHolder()
        }

        /**
         * Each row is a bare TextView created in code, so no layout resource is inflated.
         */
        inner class TextMenuViewHolder : AppViewHolder(TextView(getContext())) {

            private val textView: TextView by lazy { getItemView() as TextView }

            override fun onBindView(position: Int) {
                textView.setText(getItem(position).toString())
                // Padding in start, top, end, bottom order is 12dp, then 12dp for the first row
                // only and 0 for the rest, then 12dp and 10dp, so the list gets extra space above
                // its first entry.
                textView.setPaddingRelative(
                    getContext().getResources().getDimension(R.dimen.dp_12).toInt(),
                    if (position == 0) getContext().getResources()
                        .getDimension(R.dimen.dp_12).toInt() else 0,
                    getContext().getResources().getDimension(R.dimen.dp_12)
                        .toInt(),
                    getContext().getResources().getDimension(R.dimen.dp_10)
                        .toInt()
                )
            }

            /**
             * Runs once per holder; getDimension already returns pixels, which is why the size
             * unit is COMPLEX_UNIT_PX.
             */
            init {
                textView.setTextColor(getColor(R.color.black50))
                textView.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    getContext().getResources().getDimension(R.dimen.sp_16)
                )
            }
        }
    }
}
