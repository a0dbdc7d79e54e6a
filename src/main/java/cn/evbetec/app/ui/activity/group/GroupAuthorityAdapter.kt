/*
 * Shows group members in a list where each row offers either a remove-admin or a make-admin
 * button, depending on the member's current authority. setUsers stores the full list and the
 * visible list, filter narrows the visible list by username, and binding reads only the visible
 * list. Button taps change no data here; they are forwarded to the listener given to
 * setOnAuthorityChangeListener, which must be set before any row is tapped.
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
import cn.evbetec.app.data.model.GroupUserAuthority
import cn.evbetec.app.data.model.GroupUserBean
import cn.evbetec.app.other.loadAvatar

/**
 *    desc   : 群用户权限 - 项目实现
 */
class GroupAuthorityAdapter : RecyclerView.Adapter<GroupAuthorityAdapter.AuthorityViewHolder>() {

    /**
     * Full list from setUsers; filter always searches this list, so one query after another never
     * compounds.
     */
    private var allUsers: List<GroupUserBean> = emptyList()
    /**
     * What the RecyclerView shows; adapter positions and getItemCount refer to this list, not
     * allUsers.
     */
    private var filteredUsers: List<GroupUserBean> = emptyList()

    private lateinit var onAuthorityChangeListener: OnAuthorityChangeListener

    interface OnAuthorityChangeListener {
        fun onSetAdmin(user: GroupUserBean)
        fun onRemoveAdmin(user: GroupUserBean)
    }

    fun setOnAuthorityChangeListener(listener: OnAuthorityChangeListener) {
        this.onAuthorityChangeListener = listener
    }

    /**
     * Replaces both lists, so any earlier query is dropped and every user is shown until filter
     * runs again.
     */
    fun setUsers(data: List<GroupUserBean>) {
        allUsers = data
        filteredUsers = data
        notifyDataSetChanged()
    }

    fun filter(query: String) {
        filteredUsers = if (query.isEmpty()) {
            allUsers
        } else {
            // Case-insensitive substring match; users with a null username never match. For
            // example, the query "an" keeps "Anna" and "Dan".
            allUsers.filter { it.username?.contains(query, ignoreCase = true) == true }
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AuthorityViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_group_change_authority, parent, false)
        return AuthorityViewHolder(view)
    }

    override fun onBindViewHolder(holder: AuthorityViewHolder, position: Int) {
        val user = filteredUsers[position]
        holder.nameView.text = user.username
        holder.userIdView.text = "(" + user.id + ")"
        holder.avatarView.loadAvatar(user.avatar)

        // Rows are recycled, so each branch sets both buttons' visibility and the click listener;
        // otherwise a row could keep a button or an action bound to another user.
        if (user.type == GroupUserAuthority.Admin) {
            holder.cancelManageButton.visibility = View.VISIBLE
            holder.manageButton.visibility = View.GONE
            holder.cancelManageButton.text = "取消管理"
            holder.cancelManageButton.setOnClickListener {
                onAuthorityChangeListener.onRemoveAdmin(user)
            }
        } else {
            holder.cancelManageButton.visibility = View.GONE
            holder.manageButton.visibility = View.VISIBLE
            holder.manageButton.text = "设为管理"
            holder.manageButton.setOnClickListener {
                onAuthorityChangeListener.onSetAdmin(user)
            }
        }
    }

    override fun getItemCount(): Int = filteredUsers.size

    class AuthorityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatarView: ImageView = itemView.findViewById(R.id.iv_avatar)!!
        val nameView: TextView = itemView.findViewById(R.id.tv_name)!!
        val cancelManageButton: Button = itemView.findViewById(R.id.btnCancelManage)!!
        val manageButton: Button = itemView.findViewById(R.id.btnManage)!!
        val userIdView: TextView = itemView.findViewById(R.id.tvUserId)!!
    }
}
