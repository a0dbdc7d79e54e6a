/*
 * Shows a short grid of group members on a profile screen, followed by trailing action rows for
 * adding or removing members. Every row uses one view holder type. onBindViewHolder asks
 * isSpecialPosition whether a position lies past the member slice, then either binds a member or
 * lets bindSpecialRow turn the same row into an add button, a remove button or a blank cell.
 * Because rows are recycled, each of the holder's display methods sets the info and action panels
 * itself. The member list is fixed at construction, and the add and remove callbacks run only when
 * their buttons are clicked.
 */
package cn.evbetec.app.ui.activity.group

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.evbetec.app.R
import cn.evbetec.app.data.model.GroupUserBean
import cn.evbetec.app.other.loadAvatar
import com.google.android.material.imageview.ShapeableImageView

class GroupProfileMembersAdapter(
    private val allowAdd: Boolean,
    private val allowRemove: Boolean,
    private val userList: List<GroupUserBean>,
    private val onAddMember: () -> Unit,
    private val onRemoveMember: () -> Unit) : RecyclerView.Adapter<GroupProfileMembersAdapter.ProfileMemberViewHolder>() {

    /**
     * Each display method sets both the info panel and the action panel, so a recycled row never
     * shows member data and buttons together.
     */
    inner class ProfileMemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val avatar = itemView.findViewById<ShapeableImageView>(R.id.iv_avatar)!!
        private val name = itemView.findViewById<TextView>(R.id.mTvNickname)!!
        private val ownerBadge = itemView.findViewById<TextView>(R.id.tvOwnerBadge)!!
        private val adminBadge = itemView.findViewById<TextView>(R.id.tvAdminBadge)!!

        private val infoLayout = itemView.findViewById<FrameLayout>(R.id.flGroupuserInfo)!!
        private val actionLayout = itemView.findViewById<LinearLayout>(R.id.llActions)!!
        private val btnAdd = itemView.findViewById<ShapeableImageView>(R.id.btnAdd)!!
        private val btnRemove = itemView.findViewById<ShapeableImageView>(R.id.btnRemove)!!

        /**
         * btnAdd and btnRemove are left as they were, since hiding actionLayout hides them both.
         */
        fun bind(user: GroupUserBean) {
            avatar.loadAvatar(user.avatar)
            name.text = user.username
            ownerBadge.visibility = if (user.isOwner()) View.VISIBLE else View.GONE
            adminBadge.visibility = if (user.isAdmin()) View.VISIBLE else View.GONE
            infoLayout.visibility = View.VISIBLE
            actionLayout.visibility = View.GONE
        }

        /**
         * Both panels are GONE, so the cell stays in the grid but shows nothing.
         */
        fun hideActions() {
            infoLayout.visibility = View.GONE
            actionLayout.visibility = View.GONE
            btnAdd.visibility = View.GONE
            btnRemove.visibility = View.GONE
        }

        fun showAddButton(onClick: () -> Unit) {
            // INVISIBLE rather than GONE keeps the member info's space in the layout while the
            // button is shown.
            infoLayout.visibility = View.INVISIBLE
            actionLayout.visibility = View.VISIBLE
            btnAdd.visibility = View.VISIBLE
            btnRemove.visibility = View.GONE
            btnAdd.setOnClickListener {
                onClick()
            }
        }

        fun showRemoveButton(onClick: () -> Unit) {
            infoLayout.visibility = View.INVISIBLE
            actionLayout.visibility = View.VISIBLE
            btnAdd.visibility = View.GONE
            btnRemove.visibility = View.VISIBLE
            btnRemove.setOnClickListener {
                onClick()
            }
        }
    }

    /**
     * Only this combined value is read, so either flag alone enables the add row and, when there
     * are enough members, the remove row.
     */
    private val showActions: Boolean = allowAdd || allowRemove

    // One or two trailing rows are reserved for the action buttons
    private val visibleMembers: List<GroupUserBean> = if (showActions) userList.take(8) else userList.take(9)

    /**
     * With actions and 12 users, visibleMembers holds 8, so positions 8 and 9 are special. Without
     * actions it holds 9, and only position 9 is special.
     */
    private fun isSpecialPosition(position: Int) : Boolean {
        return if (showActions) position == visibleMembers.size || position == visibleMembers.size + 1 else position == visibleMembers.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProfileMemberViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.group_profile_user_item, parent, false)
        return ProfileMemberViewHolder(view)
    }

    override fun onBindViewHolder(holder: ProfileMemberViewHolder, position: Int) {
        if (isSpecialPosition(position)) {
            bindSpecialRow(holder, position)
        } else {
            val user = visibleMembers[position]
            holder.bind(user)
        }
    }

    /**
     * With actions and 12 users, position 8 gets the add button and position 9 the remove button.
     * With a single member, position 1 gets the add button and position 2 stays blank, because
     * removal needs at least two visible members. Without actions, the single trailing row still
     * shows the add button.
     */
    private fun bindSpecialRow(holder: ProfileMemberViewHolder, position: Int) {
        when {
            showActions && position == visibleMembers.size
                -> holder.showAddButton(onAddMember)
            showActions && position == visibleMembers.size + 1
                -> {
                    if (visibleMembers.isNotEmpty() && visibleMembers.size > 1)
                        holder.showRemoveButton(onRemoveMember) else holder.hideActions()
                }
            !showActions && position == visibleMembers.size
                -> holder.showAddButton(onAddMember)
            else
                -> holder.hideActions()
        }
    }

    /**
     * Must agree with isSpecialPosition: the member slice plus two trailing rows with actions, or
     * plus one without. For example, 3 members with actions give 5 items.
     */
    override fun getItemCount(): Int {
        return if (showActions)
            visibleMembers.size + 2
        else
            visibleMembers.size + 1
    }
}
