/*
 * Shows a checkable list of friends that can be narrowed by a nickname search without losing any
 * ticks. The full list and the shown subset are kept apart, and ticks are stored as friend ids
 * rather than on rows, so filtering or recycling rows leaves them intact. setFriends loads the
 * data, filterFriends narrows what is shown, and getSelectedFriends reads the ticks back against
 * the full list. setSelectionChangedListener must be called before any checkbox is toggled,
 * because every toggle calls that listener.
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

class FriendSelectAdapter2 : RecyclerView.Adapter<FriendSelectAdapter2.FriendViewHolder>() {

    interface FriendSelectionListener {
        fun onSelectionChanged()
    }

    private var displayedFriends = listOf<IMUserFriend>()
    private var allFriends = listOf<IMUserFriend>()
    /**
     * Ids of ticked friends. setFriends does not clear it, so an id that also appears in new data
     * shows as ticked again.
     */
    private val selectedIds = mutableSetOf<Int>()

    private lateinit var selectionChangedListener: FriendSelectionListener

    fun setFriends(data: List<IMUserFriend>) {
        displayedFriends = data
        allFriends = data
        notifyDataSetChanged()
    }

    fun setSelectionChangedListener(listener: FriendSelectionListener) {
        selectionChangedListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FriendViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_group_create_contact, parent, false)
        return FriendViewHolder(view)
    }

    /**
     * An empty query restores the full list. Otherwise the match is a case-insensitive substring
     * test, so "an" matches "Jane". Ticks are untouched either way.
     */
    fun filterFriends(query: String) {
        displayedFriends = if (query.isEmpty()) {
            allFriends
        } else {
            allFriends.filter { it.nickname.contains(query, ignoreCase = true) }
        }
        notifyDataSetChanged()
    }

    /**
     * Reads from allFriends, not the shown subset, so a ticked friend hidden by the current filter
     * is still returned.
     */
    fun getSelectedFriends(): List<IMUserFriend> {
        return allFriends.filter { selectedIds.contains(it.id) }
    }

    override fun onBindViewHolder(holder: FriendViewHolder, position: Int) {
        val friend = displayedFriends[position]

        holder.nameView.text = friend.nickname
        // An id of 42 shows as "(42)".
        holder.idView.text = "(${friend.id.toString()})"

        holder.avatarView.loadAvatar(friend.avatar)

        holder.checkBox.apply {
            // Cleared before isChecked is set so that restoring a recycled row's state does not
            // fire the previous friend's listener and change that friend's selection.
            setOnCheckedChangeListener(null)
            isChecked = selectedIds.contains(friend.id)
            setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) selectedIds.add(friend.id)
                else selectedIds.remove(friend.id)
                selectionChangedListener.onSelectionChanged()
            }
        }
    }

    override fun getItemCount(): Int = displayedFriends.size

    class FriendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val checkBox: CheckBox = itemView.findViewById(R.id.checkbox)!!
        val avatarView: ImageView = itemView.findViewById(R.id.iv_avatar)!!
        val nameView: TextView = itemView.findViewById(R.id.tv_name)!!
        val idView: TextView = itemView.findViewById(R.id.tvUserId)!!
    }
}
