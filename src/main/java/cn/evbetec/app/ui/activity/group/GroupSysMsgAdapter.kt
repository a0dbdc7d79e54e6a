/*
 * ListAdapter over a mixed list of IMGroupInviteLog and IMGroupMemberQuitLog rows. The runtime
 * class picks the view type, and each type has its own layout and holder; button callbacks receive
 * the record's id. An invite row first names the applicant by friendId, then switches to the
 * nickname and avatar from QueryHelper when the lookup returns. Diffing matches rows by class and
 * id, and compares contents with equals.
 */
package cn.evbetec.app.ui.activity.group

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import cn.evbetec.app.R
import cn.evbetec.app.biz.chat.ChatManager
import cn.evbetec.app.biz.fe
import cn.evbetec.app.data.entity.IMGroupInviteLog
import cn.evbetec.app.data.entity.IMGroupMemberQuitLog
import cn.evbetec.app.http.QueryHelper
import cn.evbetec.app.other.loadAvatar
import com.hjq.base.ext.formatDate

/**
 * 群系统消息：入群申请（同意/拒绝）与退群通知（标记已读），回调参数为记录 id
 */
class GroupSysMsgAdapter(
    private val onAcceptInvite: (Int) -> Unit,
    private val onRejectInvite: (Int) -> Unit,
    private val onMarkQuitLog: (Int) -> Unit
) : ListAdapter<Any, RecyclerView.ViewHolder>(SysMsgDiffCallback) {

    /**
     * Anything that isn't an invite log is typed as a quit row and later cast to
     * IMGroupMemberQuitLog, so the list may hold only these two classes.
     */
    override fun getItemViewType(position: Int): Int =
        if (getItem(position) is IMGroupInviteLog) TYPE_INVITE else TYPE_QUIT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_INVITE) {
            GroupInviteLogViewHolder(inflater.inflate(R.layout.item_group_invite_log, parent, false))
        } else {
            GroupQuitLogViewHolder(inflater.inflate(R.layout.item_group_quit_log, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        when (holder) {
            is GroupInviteLogViewHolder -> holder.bind(item as IMGroupInviteLog, onAcceptInvite, onRejectInvite)
            is GroupQuitLogViewHolder -> holder.bind(item as IMGroupMemberQuitLog, onMarkQuitLog)
        }
    }

    class GroupInviteLogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val avatarView: ImageView = itemView.findViewById(R.id.iv_avatar)!!
        private val contentView: TextView = itemView.findViewById(R.id.tv_content)!!
        private val timeView: TextView = itemView.findViewById(R.id.tv_time)!!
        private val acceptButton: View = itemView.findViewById(R.id.btn_accept)!!
        private val rejectButton: View = itemView.findViewById(R.id.btn_reject)!!

        fun bind(log: IMGroupInviteLog, onAccept: (Int) -> Unit, onReject: (Int) -> Unit) {
            // The raw friendId fills the row until the user lookup finishes.
            contentView.text = "用户 ${log.friendId} 申请加入群聊 ${groupName(log.groupId)}"
            timeView.text = log.date.formatDate()
            // The tag records which log this holder shows. The lookup result is applied only if
            // the tag still matches, so a holder recycled for another log ignores a late answer.
            itemView.tag = log.id
            QueryHelper.queryUserInfo(log.friendId, { user ->
                itemView.post {
                    if (itemView.tag == log.id) {
                        avatarView.loadAvatar(user.HeadUrl)
                        contentView.text = "${user.NickName} 申请加入群聊 ${groupName(log.groupId)}"
                    }
                }
            }, ::onError)
            // Listeners are reset on every bind, so a recycled holder reports the id of the log it
            // now shows.
            acceptButton.setOnClickListener { onAccept(log.id) }
            rejectButton.setOnClickListener { onReject(log.id) }
        }

        companion object {
            @JvmStatic
            fun onError(e: Exception) {
                // A failed lookup is only logged, and the row keeps its friendId text.
                fe("查询申请人信息失败: $e")
            }
        }
    }

    class GroupQuitLogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val avatarView: ImageView = itemView.findViewById(R.id.iv_avatar)!!
        private val contentView: TextView = itemView.findViewById(R.id.tv_content)!!
        private val timeView: TextView = itemView.findViewById(R.id.tv_time)!!
        private val readButton: View = itemView.findViewById(R.id.btn_check)!!

        fun bind(log: IMGroupMemberQuitLog, onMarkRead: (Int) -> Unit) {
            // A missing avatar is passed to loadAvatar as an empty string.
            avatarView.loadAvatar(log.avatar ?: "")
            // Falls back to playerId when the username is null.
            contentView.text = "${log.username ?: log.playerId} 退出了群聊 ${groupName(log.groupId)}"
            timeView.text = log.date.formatDate()
            readButton.setOnClickListener { onMarkRead(log.id) }
        }
    }

    object SysMsgDiffCallback : DiffUtil.ItemCallback<Any>() {
        override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean = when {
            // Invite rows match only when both id and friendId agree. Rows of different classes
            // never match, so a class change shows up as a remove plus an insert.
            oldItem is IMGroupInviteLog && newItem is IMGroupInviteLog -> oldItem.id == newItem.id && oldItem.friendId == newItem.friendId
            oldItem is IMGroupMemberQuitLog && newItem is IMGroupMemberQuitLog -> oldItem.id == newItem.id
            else -> false
        }

        /**
         * Relies on the entities' own equals. The lint check is suppressed because the items are
         * typed Any.
         */
        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean = oldItem == newItem
    }

    companion object {
        private const val TYPE_INVITE = 0
        private const val TYPE_QUIT = 1

        /** The group's name from the local group row, or its id when the row is gone. */
        private fun groupName(groupId: Int): String = ChatManager.findGroupById(groupId)?.groupname ?: groupId.toString()
    }
}
