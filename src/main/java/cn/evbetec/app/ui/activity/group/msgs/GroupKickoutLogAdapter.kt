/*
 * Binds each kick-out log entry to a list row showing when it happened, the acting admin's avatar,
 * name and id, and the removed player's avatar, name and id. The admin's owner or admin badge
 * comes from a separate group member list that is matched by id. setGroupUsers replaces that list
 * and redraws every row, so badges can appear after the log rows are already shown.
 */
package cn.evbetec.app.ui.activity.group.msgs

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.evbetec.app.R
import cn.evbetec.app.data.entity.IMGroupMemberKickoutLog
import cn.evbetec.app.data.model.GroupUserBean
import cn.evbetec.app.other.loadAvatar

import com.google.android.material.imageview.ShapeableImageView
import com.hjq.base.adpter.AppAdapter
import com.hjq.base.ext.format

/**
 * 群组踢人记录适配器
 */
class GroupKickoutLogAdapter(context: Context, groupUsers: List<GroupUserBean>? = null) :
    AppAdapter<IMGroupMemberKickoutLog>(context) {

    /**
     * May be null until setGroupUsers is called, and while it is null no row shows a badge.
     */
    private var mGroupUsers : List<GroupUserBean>? = groupUsers

    /**
     * Badge state is worked out only at bind time, so without notifyDataSetChanged the rows
     * already on screen would keep their old badges.
     */
    fun setGroupUsers(groupUsers : List<GroupUserBean>?) {
        this.mGroupUsers = groupUsers
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KickoutLogViewHolder {
        return KickoutLogViewHolder()
    }

    inner class KickoutLogViewHolder : AppViewHolder(R.layout.item_group_kickout_log) {
        private val timeView: TextView by lazy { findViewById(R.id.tvTime)!! }

        val ownerBadgeView: TextView by lazy { findViewById(R.id.tvOwnerBadge)!! }
        val adminBadgeView: TextView by lazy { findViewById(R.id.tvAdminBadge)!! }

        val adminAvatarView: ShapeableImageView by lazy { findViewById(R.id.adminAvatar)!! }
        val adminUserView: TextView by lazy { findViewById(R.id.adminUser)!! }
        val adminIdView: TextView by lazy { findViewById(R.id.adminId)!! }
        val playerAvatarView: ShapeableImageView by lazy { findViewById(R.id.playerAvatar)!! }
        val playerUserView: TextView by lazy { findViewById(R.id.playerUser)!! }
        val playerIdView: TextView by lazy { findViewById(R.id.playerId)!! }

        override fun onBindView(position: Int) {
            val log = getItem(position)
            // The property is read once into a local, so the null check and the search below both
            // use the same list.
            val groupUsers = mGroupUsers

            // Uses a fixed 24-hour pattern, so an afternoon entry shows as 14:05:09 rather than
            // 2:05:09.
            timeView.text = log.date.format("yyyy-MM-dd HH:mm:ss")
            adminAvatarView.loadAvatar(log.adminAvatar)
            adminUserView.text = log.adminUsername
            adminIdView.text = "${log.adminId}"
            playerAvatarView.loadAvatar(log.playerAvatar)
            playerUserView.text = log.playerUsername
            playerIdView.text = "${log.playerId}"
            // Looks up the acting admin's id in the member list, and the first match wins if an id
            // appears twice.
            val groupUser = groupUsers?.find { it.id == log.adminId }
            if (groupUser != null) {
                // Owner is tested before admin, so a member who is both shows only the owner
                // badge. Every branch sets both badges because recycled holders would otherwise
                // keep the previous row's visibility.
                when {
                    groupUser.isOwner() -> {
                        ownerBadgeView.visibility = View.VISIBLE
                        adminBadgeView.visibility = View.GONE
                    }
                    groupUser.isAdmin() -> {
                        ownerBadgeView.visibility = View.GONE
                        adminBadgeView.visibility = View.VISIBLE
                    }
                    else -> {
                        ownerBadgeView.visibility = View.GONE
                        adminBadgeView.visibility = View.GONE
                    }
                }
            }else{
                ownerBadgeView.visibility = View.GONE
                adminBadgeView.visibility = View.GONE
            }
        }
    }
}
