/*
 * Builds an anchored popup menu whose rows each show an icon and a label, and reports the tapped
 * row through a callback. In its constructor the builder creates a RecyclerView as its content and
 * attaches an IconMenuAdapter that holds the MenuItem list. Tap events come back to the builder,
 * which is the adapter's item click listener. Setters return the builder, so calls can be chained
 * before the popup is shown.
 */
package ui.popup

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hjq.base.BaseAdapter
import com.hjq.base.BasePopupWindow
import com.hjq.base.R
import com.hjq.base.action.AnimAction
import com.hjq.base.adpter.AppAdapter

class IconMenuPopups {
    /**
     * Receives the popup, the row position and the MenuItem at that position when a row is tapped.
     */
    interface MenuItemCallback<T> {

        fun onItemSelected(
            popup: BasePopupWindow?,
            position: Int,
            item: T
        )
    }

    data class MenuItem(
        val iconResId: Int,
        val text: String
    )

    class IconMenuBuilder(context: Context) : BasePopupWindow.Builder<IconMenuBuilder>(context), BaseAdapter.OnItemClickListener {

        /**
         * Created in init and fixed for the builder's life; all item data passes through it.
         */
        private val adapter: IconMenuAdapter

        private var callback: MenuItemCallback<MenuItem>? = null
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
                setAlignGravity(Gravity.LEFT)
                margin =
                    context.getResources().getDimension(R.dimen.dp_10).toInt()
                color = getColor(R.color.white)
            }
                .setContentView(recyclerView)

            adapter = IconMenuAdapter(getContext())
            adapter.setOnItemClickListener(this)
            recyclerView.adapter = adapter
        }

        /**
         * 设置选中时是否关闭弹窗
         */
        fun setDismissOnSelect(dismissOnSelect: Boolean): IconMenuBuilder {
            this.dismissOnSelect = dismissOnSelect
            return this
        }

        /**
         * 设置菜单条目数据
         */
        fun addItems(vararg items: MenuItem): IconMenuBuilder {
            // Replaces any earlier items rather than appending, so calling this twice keeps only
            // the second set.
            adapter.setItems(items.toMutableList())
            return this
        }

        /**
         * 设置事件回调监听
         */
        fun setCallback(callback: MenuItemCallback<MenuItem>?): IconMenuBuilder {
            this.callback = callback
            return this
        }

        override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
            // Dismissal is requested before the callback runs; with dismissOnSelect false the
            // popup stays open while the callback runs.
            if (dismissOnSelect) {
                dismiss()
            }

            if (callback == null) {
                return
            }

            // The position indexes the adapter's own items list, and it is read only when a
            // callback is set.
            val item = adapter.getItem(position)
            callback!!.onItemSelected(getPopupWindow(), position, item)
        }

        override fun setGravity(gravity: Int): IconMenuBuilder {
            // Centered placements switch the animation to the scale effect before the base builder
            // applies the gravity itself.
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
    class IconMenuAdapter(context: Context) :
        AppAdapter<MenuItem>(context) {
        /**
         * The adapter keeps its own backing list, and getItem and getItemCount both read it, so
         * only setItems changes what is shown.
         */
        private val items: MutableList<MenuItem> = ArrayList()

        fun setItems(data: List<MenuItem>) {
            items.clear()
            items.addAll(data)
            notifyDataSetChanged()
        }

        override fun getItem(position: Int): MenuItem {
            return items[position]
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IconMenuViewHolder {
            return IconMenuViewHolder()
        }

        override fun getItemCount(): Int {
            return items.size
        }

        inner class IconMenuViewHolder :
            AppViewHolder(cn.evbetec.app.R.layout.conversation_list_item) {

            private val icon = itemView.findViewById<ImageView>(cn.evbetec.app.R.id.con_list_icon)!!
            private val text = itemView.findViewById<TextView>(cn.evbetec.app.R.id.con_list_text)!!

            override fun onBindView(position: Int) {
                val menuItem = getItem(position)
                icon.setImageResource(menuItem.iconResId)
                text.setText(menuItem.text)
            }
        }
    }
}
