/*
 * Shows friend requests in a RecyclerView. ListAdapter diffs each submitted list with
 * NewFriendDiffCallback, and rows report the user's choice to the caller through onActionClick as
 * the request plus an action string. Each row shows either accept and reject buttons or a final
 * status label, depending on the request's flags.
 */
package cn.evbetec.app.ui.activity.friend

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import cn.evbetec.app.R
import cn.evbetec.app.data.entity.IMChatNewFriend
import cn.evbetec.app.other.loadAvatar

class NewFriendAdapter(
    private val onActionClick: (IMChatNewFriend, String) -> Unit
) : ListAdapter<IMChatNewFriend, NewFriendAdapter.NewFriendViewHolder>(NewFriendDiffCallback) {

    override fun onBindViewHolder(holder: NewFriendViewHolder, position: Int) {
        val newFriend = getItem(position)
        holder.bind(newFriend, onActionClick)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): NewFriendViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_new_friend, parent, false)
        return NewFriendViewHolder(view)
    }

    /**
     * DiffUtil Callback 用于高效更新列表数据
     */
    object NewFriendDiffCallback : DiffUtil.ItemCallback<IMChatNewFriend>() {
        override fun areItemsTheSame(oldItem: IMChatNewFriend, newItem: IMChatNewFriend): Boolean {
            // Rows are matched by logId, so a request whose flags change is treated as the same
            // row updated in place rather than removed and added again.
            return oldItem.logId == newItem.logId // 使用唯一标识符判断是否为同一项
        }

        override fun areContentsTheSame(oldItem: IMChatNewFriend, newItem: IMChatNewFriend): Boolean {
            // Any difference found here makes the row rebind, which is how it switches from
            // buttons to a status label once a flag changes.
            return oldItem == newItem // 判断内容是否相同，实体类需要重写 equals() 方法
        }
    }

    /**
     * ViewHolder 类
     */
    class NewFriendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val avatarView: ImageView = itemView.findViewById(R.id.iv_avatar)
        private val nameView: TextView = itemView.findViewById(R.id.textViewUserName)
        private val remarkView: TextView = itemView.findViewById(R.id.textViewMessage)
        private val statusView: TextView = itemView.findViewById(R.id.textViewStatus)
        private val actionButtons: View = itemView.findViewById(R.id.ll_action_buttons)
        private val acceptButton: View = itemView.findViewById(R.id.btn_accept)
        private val rejectButton: View = itemView.findViewById(R.id.btn_reject)

        fun bind(newFriend: IMChatNewFriend, onActionClick: (IMChatNewFriend, String) -> Unit) {
            avatarView.loadAvatar(url = newFriend.avatar)
            nameView.text = newFriend.nickname
            // A null or empty remark is replaced by a default greeting built from the nickname.
            remarkView.text = if (newFriend.remark.isNullOrEmpty()) "我是${newFriend.nickname}" else newFriend.remark

            // 根据状态显示或隐藏按钮
            if (newFriend.isAgree) {
                actionButtons.visibility = View.GONE
                statusView.visibility = View.VISIBLE
                statusView.text = "已添加"
                statusView.setTextColor(itemView.context.getColor(com.hjq.base.R.color.green50))
            } else if (newFriend.isReject) {
                actionButtons.visibility = View.GONE
                statusView.visibility = View.VISIBLE
                statusView.text = "已拒绝"
                statusView.setTextColor(itemView.context.getColor(com.hjq.base.R.color.red50))
            } else {
                // Both visibilities are set in every branch because holders are recycled, and a
                // reused row would otherwise keep the previous item's layout.
                actionButtons.visibility = View.VISIBLE
                statusView.visibility = View.GONE
                // Listeners are set again on each bind so they capture the current item; rows in
                // the other two states keep their old listeners, but those buttons are hidden.
                acceptButton.setOnClickListener { onActionClick(newFriend, "accept") }
                rejectButton.setOnClickListener { onActionClick(newFriend, "reject") }
            }
        }
    }
}
