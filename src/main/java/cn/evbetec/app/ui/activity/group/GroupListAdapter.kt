/*
 * Lists the user's groups, followed by one footer row that shows the total count. updateGroups
 * replaces the adapter's own copy of the list and redraws everything. Positions below the group
 * count bind group rows and the last position binds the footer. A tap on a group row reports the
 * IMGroup at that row's current position to the listener passed in the constructor.
 */
package cn.evbetec.app.ui.activity.group

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.evbetec.app.R
import cn.evbetec.app.data.entity.IMGroup
import cn.evbetec.app.other.loadAvatar
import com.google.android.material.imageview.ShapeableImageView

class GroupListAdapter(
    private val context: Context,
    private val onItemClickListener: OnGroupItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The adapter's own list is refilled by updateGroups, so later changes to the caller's list
     * are not shown until the next update.
     */
    private val groups = mutableListOf<IMGroup>()
    /**
     * These two values pair getItemViewType with onCreateViewHolder, so any third row kind needs
     * its own distinct value here.
     */
    val itemViewType = 0
    private val footerViewType = 1

    fun updateGroups(groups: List<IMGroup>) {
        this.groups.clear()
        this.groups.addAll(groups)
        notifyDataSetChanged()
    }

    // One extra row for the footer
    override fun getItemCount(): Int = groups.size + 1

    /**
     * For example, with 3 groups, positions 0 to 2 are group rows and position 3 is the footer,
     * giving a count of 4. With no groups, only the footer appears and it shows 0.
     */
    override fun getItemViewType(position: Int): Int =
        if (position == groups.size) footerViewType else itemViewType

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is GroupItemHolder -> {
                groups[position].apply { holder.bind(this) }
            }

            is GroupListFooterHolder -> {
                holder.bindCount(groups.size) // 更新尾部
            }
        }
    }

    /**
     * Any viewType other than itemViewType gets a footer holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == itemViewType) {
            val inflater = LayoutInflater.from(context)
            val view = inflater.inflate(R.layout.item_group_chat, parent, false)
            GroupItemHolder(view)
        } else {
            val inflater = LayoutInflater.from(context)
            val view = inflater.inflate(R.layout.group_chatlist_item_footer, parent, false)
            GroupListFooterHolder(view)
        }

    interface OnGroupItemClickListener {
        fun onItemClick(group: IMGroup)
    }

    inner class GroupItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val avatarView: ShapeableImageView = itemView.findViewById(R.id.ivSectionAvatar)!!
        private val nameView: TextView = itemView.findViewById(R.id.tvSectionName)!!
        private val noSpeakIcon: ImageView = itemView.findViewById(R.id.ivNoSpeak)!!

        /**
         * The listener is set once per holder and reads adapterPosition when tapped, so it reports
         * whichever group the row currently shows.
         */
        init {
            itemView.setOnClickListener {
                dispatchItemClick(it)
            }
        }

        private fun dispatchItemClick(v: View) {
            onItemClickListener.onItemClick(groups[adapterPosition])
        }

        fun bind(group: IMGroup) {
            nameView.text = group.groupname
            avatarView.loadAvatar(group.avatar)
            // The no-speak icon is shown or hidden on every bind so a recycled row does not keep
            // the previous group's state.
            noSpeakIcon.visibility = if (group.nospeak) View.VISIBLE else View.GONE
        }
    }

    inner class GroupListFooterHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val countText: TextView = itemView.findViewById(R.id.tvFooter)!!

        fun bindCount(count: Int) {
            countText.text = "共 $count 个群聊"
        }
    }
}
