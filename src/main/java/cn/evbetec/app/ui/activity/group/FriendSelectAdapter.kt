/*
 * Shows friends as checkable rows with a nickname search, keeping the chosen friend ids across
 * filtering. setFriends resets the visible list and filter narrows it by nickname. Each bind wires
 * the row's checkbox to the shared id set and reports each toggle to the listener.
 * getSelectedFriends reads that set back against the full list.
 */
package cn.evbetec.app.ui.activity.group

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.evbetec.app.R
import cn.evbetec.app.data.entity.IMUserFriend
import cn.evbetec.app.other.loadAvatar

class FriendSelectAdapter : RecyclerView.Adapter<FriendSelectAdapter.FriendViewHolder>() {

    interface SelectionChangedListener {
        fun onSelectionChanged()
    }

    /**
     * Must be set before any checkbox is toggled, or the lateinit access throws.
     */
    private lateinit var selectionChangedListener: SelectionChangedListener
    private var allFriends: List<IMUserFriend> = emptyList()
    private var filteredFriends: List<IMUserFriend> = emptyList()
    /**
     * Keyed by friend id and not cleared by setFriends or filter, so ticks survive searches.
     */
    private val selectedUserIds = mutableSetOf<Int>()

    fun setSelectionChangedListener(listener: SelectionChangedListener) {
        this.selectionChangedListener = listener
    }
    fun setFriends(data: List<IMUserFriend>) {
        this.allFriends = data
        this.filteredFriends = data
        notifyDataSetChanged()
    }

    fun filter(query: String) {
        // An empty query restores the full list; otherwise a case-insensitive substring match is
        // used, e.g. "an" matches "Dan".
        filteredFriends = if (query.isEmpty()) {
            allFriends
        } else {
            allFriends.filter { friend ->
                friend.nickname.contains(query, ignoreCase = true)
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Reads from allFriends, so friends hidden by the current filter but still ticked are
     * returned.
     */
    fun getSelectedFriends(): List<IMUserFriend> = allFriends.filter { it.id in selectedUserIds }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FriendViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_group_create_contact, parent, false)
        return FriendViewHolder(view)
    }

    override fun onBindViewHolder(holder: FriendViewHolder, position: Int) {
        val friend = filteredFriends[position]

        holder.nameText.text = friend.nickname
        holder.idText.text = "(${friend.id})"
        holder.avatar.loadAvatar(friend.avatar)
        // 先清除监听器
        holder.checkBox.setOnCheckedChangeListener(null)
        // Without the clearing above, setting isChecked on a recycled row would fire the previous
        // friend's listener and change that friend's selection.
        holder.checkBox.isChecked = friend.id in selectedUserIds
        holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                selectedUserIds.add(friend.id)
            } else {
                selectedUserIds.remove(friend.id)
            }
            selectionChangedListener.onSelectionChanged()
        }
    }

    override fun getItemCount(): Int = filteredFriends.size

    class FriendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val checkBox: CheckBox = itemView.findViewById(R.id.checkbox)!!
        val avatar: ImageView = itemView.findViewById(R.id.iv_avatar)!!
        val nameText: TextView = itemView.findViewById(R.id.tv_name)!!
        val idText: TextView = itemView.findViewById(R.id.tvUserId)!!
    }
}
