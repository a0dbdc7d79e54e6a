/*
 * Keeps the selected tab and per-position badge counts inside the adapter, and every change calls
 * notifyDataSetChanged so each row rebinds both. On attach it installs a GridLayoutManager, and
 * setTabCount later resizes its spans through the stored RecyclerView. A tap on another tab asks
 * the listener, which can refuse it by returning false.
 */
package cn.evbetec.app.ui.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.evbetec.app.R
import com.hjq.base.BaseAdapter
import com.hjq.base.adpter.AppAdapter

/** Bottom navigation of the home screens: one item per tab, with a selected state and an unread badge. */
class NavigationAdapter(context: Context) : AppAdapter<NavigationAdapter.NavigationItem>(context),
    BaseAdapter.OnItemClickListener {

    /**
     * Not checked against the item count; a position with no item simply leaves every row
     * unselected.
     */
    private var selectedPosition = 0
    /**
     * Badge counts by position; a missing position reads as 0.
     */
    private val redNotices = HashMap<Int, Int>()
    var listener: NavigationListener? = null
    private var attached: RecyclerView? = null

    init {
        setOnItemClickListener(this)
    }

    fun addItem(item: NavigationItem) {
        addData(mutableListOf(item))
    }

    fun setOnNavigationListener(listener: NavigationListener?) {
        this.listener = listener
    }

    fun selectDefault(position: Int) = selectItem(position)

    fun selectItem(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    fun selectPosition(position: Int) = selectItem(position)

    /**
     * Does nothing before the adapter is attached; maxOf keeps the span count at least 1, which
     * GridLayoutManager requires.
     */
    fun setTabCount(count: Int) { (attached?.layoutManager as? GridLayoutManager)?.spanCount = maxOf(1, count) }

    fun updateRedNotice(position: Int, count: Int) {
        redNotices[position] = count
        notifyDataSetChanged()
    }

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        if (position == selectedPosition) return
        // A null listener gives null, which is not false, so the tap is selected; only an explicit
        // false keeps the old tab.
        if (listener?.onNavigationItemSelected(position) != false) selectItem(position)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        attached = recyclerView
        // The span count comes from count at attach time, with 1 as its floor; setTabCount changes
        // it afterwards.
        recyclerView.layoutManager = GridLayoutManager(context, maxOf(1, count))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder()

    inner class ViewHolder : AppViewHolder(R.layout.home_navigation_item) {
        private val iconView: ImageView = findViewById(R.id.iv_home_navigation_icon)
        private val titleView: TextView = findViewById(R.id.tv_home_navigation_title)
        private val countView: TextView = findViewById(R.id.tv_home_navigation_unread_count)

        override fun onBindView(position: Int) {
            val item = getItem(position)
            iconView.setImageDrawable(item.drawable)
            titleView.text = item.text
            iconView.isSelected = position == selectedPosition
            titleView.isSelected = position == selectedPosition
            val count = redNotices[position] ?: 0
            // INVISIBLE keeps the badge's space in the layout, so rows do not shift when a badge
            // appears.
            countView.visibility = if (count > 0) View.VISIBLE else View.INVISIBLE
            // Counts above 99 are capped in the text: 150 shows "99+", 7 shows "7".
            countView.text = if (count > 99) "99+" else count.toString()
        }
    }

    class NavigationItem(val text: String?, val drawable: Drawable?)

    interface NavigationListener {
        fun onNavigationItemSelected(position: Int): Boolean
    }
}
