/*
 * Shows group members as a checkable list that a username search can narrow. Ticks are kept as
 * user ids apart from the rows, so they survive both filtering and row recycling. setUsers loads
 * the members, filterUsers narrows the shown subset of allUsers, and getSelectedUsers maps the ids
 * back to members. A listener must be set through setSelectionChangedListener before the user
 * toggles any box, since each toggle notifies it.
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
import cn.evbetec.app.data.model.GroupUserBean
import cn.evbetec.app.other.loadAvatar

class GroupMemberSelectAdapter : RecyclerView.Adapter<GroupMemberSelectAdapter.GroupContactViewHolder>() {

    interface SelectionChangedListener {
        fun onSelectionChanged()
    }

    private var displayedUsers = listOf<GroupUserBean>()
    private var allUsers = listOf<GroupUserBean>()
    /**
     * Keyed by user id, not by position, so a tick stays with its member when the filter changes
     * what is shown. Loading new users does not reset it.
     */
    private val selectedIds = mutableSetOf<Int>()

    private lateinit var selectionChangedListener: SelectionChangedListener

    fun setUsers(data: List<GroupUserBean>) {
        displayedUsers = data
        allUsers = data
        notifyDataSetChanged()
    }

    fun setSelectionChangedListener(listener: SelectionChangedListener) {
        selectionChangedListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupContactViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_group_create_contact, parent, false)
        return GroupContactViewHolder(view)
    }

    /**
     * With a non-empty query, a user whose username is null never matches, because the null-safe
     * call yields null and fails the == true test.
     */
    fun filterUsers(query: String) {
        displayedUsers = if (query.isEmpty()) {
            allUsers
        } else {
            allUsers.filter { it.username?.contains(query, ignoreCase = true) == true }
        }
        notifyDataSetChanged()
    }

    /**
     * Filters the whole user list, so ticked members outside the current search are included.
     */
    fun getSelectedUsers(): List<GroupUserBean> {
        return allUsers.filter { selectedIds.contains(it.id) }
    }

    override fun onBindViewHolder(holder: GroupContactViewHolder, position: Int) {
        val user = displayedUsers[position]

        holder.nameView.text = user.username
        holder.idView.text = "(${user.id.toString()})"

        holder.avatarView.loadAvatar(user.avatar)

        holder.checkBox.apply {
            // The listener is removed first, so setting isChecked for the newly bound member
            // cannot add or remove the id of the member this recycled row showed before.
            setOnCheckedChangeListener(null)
            isChecked = selectedIds.contains(user.id)
            setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) selectedIds.add(user.id)
                else selectedIds.remove(user.id)
                selectionChangedListener.onSelectionChanged()
            }
        }
    }

    override fun getItemCount(): Int = displayedUsers.size

    class GroupContactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val checkBox: CheckBox = itemView.findViewById(R.id.checkbox)!!
        val avatarView: ImageView = itemView.findViewById(R.id.iv_avatar)!!
        val nameView: TextView = itemView.findViewById(R.id.tv_name)!!
        val idView: TextView = itemView.findViewById(R.id.tvUserId)!!
    }
}
