/*
 * Shows group members with a block or unblock button and filters them by name. setUsers stores the
 * full list and shows all of it, and filterUsers narrows the shown list from that stored copy, so
 * each new search starts from the full set again. On bind, the row's button follows the user's
 * blocked state for this adapter's group, and a tap is passed to the listener. setBlockListener
 * must be called before any button is tapped.
 */
package cn.evbetec.app.ui.activity.group

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.evbetec.app.R
import cn.evbetec.app.data.model.GroupUserBean
import cn.evbetec.app.other.loadAvatar

/**
 * groupId is passed to isBlocked on every bind, so one adapter instance represents one group's
 * block state.
 */
class GroupBlockAdapter(
    private val groupId: Int
) : RecyclerView.Adapter<GroupBlockAdapter.GroupBlockViewHolder>() {

    interface GroupBlockListener {
        fun onBlock(user: GroupUserBean)
        fun onUnblock(user: GroupUserBean)
    }

    /**
     * Must be set through setBlockListener before any button is tapped, or reading this
     * lateinit throws.
     */
    private lateinit var blockListener: GroupBlockListener

    /**
     * Positions in onBindViewHolder and getItemCount index this list, while allUsers stays the
     * unfiltered source and changes only in setUsers.
     */
    private var displayedUsers: List<GroupUserBean> = emptyList()
    private var allUsers: List<GroupUserBean> = emptyList()

    /**
     * The match is a case-insensitive substring of username, and a null username never matches;
     * for example, "an" keeps "Anna" and "Dan". An empty query restores every user with no 50-item
     * cap.
     */
    fun filterUsers(query: String) {
        displayedUsers = if (query.isEmpty()) {
            allUsers
        } else {
            allUsers.filter {
                (it.username?.contains(query, true) ?: false)
            }.take(50) // 限制最大 50 项
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: GroupBlockViewHolder, position: Int) {
        val user = displayedUsers[position]
        holder.nameView.text = user.username
        holder.avatarView.loadAvatar(user.avatar)

        // Both buttons get their visibility on every bind because a recycled holder may still show
        // the other state.
        if (user.isBlocked(groupId)) {
            holder.cancelBlockButton.visibility = View.VISIBLE
            holder.blockButton.visibility = View.GONE
            holder.cancelBlockButton.text = "取消屏蔽"
            // The click listener is replaced on each bind so it captures the user now bound to
            // this row.
            holder.cancelBlockButton.setOnClickListener {
                unblockUser(user, it)
            }
        } else {
            holder.cancelBlockButton.visibility = View.GONE
            holder.blockButton.visibility = View.VISIBLE
            holder.blockButton.text = "屏蔽"
            holder.blockButton.setOnClickListener {
                blockUser(user, it)
            }
        }
    }


    /**
     * The adapter does not change the user or refresh the row itself, so the button only switches
     * after new data is bound.
     */
    private fun unblockUser(user: GroupUserBean, view: View) {
        blockListener.onUnblock(user)
    }

    private fun blockUser(user: GroupUserBean, view: View) {
        blockListener.onBlock(user)
    }

    override fun getItemCount(): Int = displayedUsers.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupBlockViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_group_chat_block, parent, false)
        return GroupBlockViewHolder(view)
    }

    fun setBlockListener(listener: GroupBlockListener) {
        this.blockListener = listener
    }

    /**
     * Both fields get the same list, which clears any active filter.
     */
    fun setUsers(data: List<GroupUserBean>) {
        displayedUsers = data
        allUsers = data
        notifyDataSetChanged()
    }

    /**
     * The !! makes holder creation fail at once if the layout lacks any of these ids.
     */
    class GroupBlockViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatarView: ImageView = itemView.findViewById(R.id.iv_avatar)!!
        val nameView: TextView = itemView.findViewById(R.id.tv_name)!!
        val cancelBlockButton: Button = itemView.findViewById(R.id.btnCancelBlock)!!
        val blockButton: Button = itemView.findViewById(R.id.btnBlock)!!
    }
}
