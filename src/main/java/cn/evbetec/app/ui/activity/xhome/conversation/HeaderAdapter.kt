/*
 * Shows the fixed entry rows above the conversation list. The adapter chooses each row's badge and
 * click target by position, not by the HeaderItem's content, so the items list must be in this
 * order: contacts, new friends, group chat list, group system messages. Badge counts are read from
 * ChatManager only when a row is bound, so a changed count shows only after the row is bound
 * again. Positions past 3 bind a hidden badge and a click that does nothing.
 */
package cn.evbetec.app.ui.activity.xhome.conversation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.evbetec.app.R
import cn.evbetec.app.biz.chat.ChatManager
import cn.evbetec.app.ui.activity.contact.ContactActivity
import cn.evbetec.app.ui.activity.friend.FriendNewUserActivity
import cn.evbetec.app.ui.activity.group.GroupChatListActivity
import cn.evbetec.app.ui.activity.group.GroupSysMsgActivity

class HeaderAdapter(private val items: List<HeaderItem>) :
    RecyclerView.Adapter<HeaderAdapter.HeaderViewHolder>() {

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.iv_icon)
        val title: TextView = itemView.findViewById(R.id.tv_title)
        val badge: TextView = itemView.findViewById(R.id.tv_badge)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HeaderViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_header_slide_evbetec_v2, parent, false)
        return HeaderViewHolder(view)
    }

    override fun onBindViewHolder(holder: HeaderViewHolder, position: Int) {
        val item = items[position]
        // 配置UI
        holder.icon.setImageResource(item.getIconResId())
        holder.title.text = item.getTitleText()
        // 设置角标
        when (position) {
            0 -> {
                // 通讯录 - 不设置角标
                holder.badge.visibility = View.GONE
            }
            1 -> {
                // 新朋友 - 显示未处理申请数
                val pendingCount = ChatManager.getFriendPendingCount()
                // A count of zero or below hides the badge instead of showing "0".
                if (pendingCount > 0) {
                    holder.badge.text = pendingCount.toString()
                    holder.badge.visibility = View.VISIBLE
                } else {
                    holder.badge.visibility = View.GONE
                }
            }
            2 -> {
                // 群聊列表 - 不设置角标
                holder.badge.visibility = View.GONE
            }
            3 -> {
                // 群系统消息 - 显示群未读数
                val unreadCount = ChatManager.getGroupUnreadCount()
                if (unreadCount > 0) {
                    holder.badge.text = unreadCount.toString()
                    holder.badge.visibility = View.VISIBLE
                } else {
                    holder.badge.visibility = View.GONE
                }
            }
            else -> {
                holder.badge.visibility = View.GONE
            }
        }

        // 根据位置打开对应的目标页面
        holder.itemView.setOnClickListener {
            // This captures the position at bind time. If the list changes without being bound
            // again, a click can open the page for the old position.
            when (position) {
                0 -> {
                    // 通讯录 - 打开联系人Activity
                    val context = holder.itemView.context
                    ContactActivity.start(context)
                }
                1 -> {
                    // 新朋友 - 打开新朋友列表Activity
                    val context = holder.itemView.context
                    FriendNewUserActivity.start(context)
                }
                2 -> {
                    // 群聊列表
                    val context = holder.itemView.context
                    GroupChatListActivity.start(context)
                }
                3 -> {
                    // 群系统消息
                    val context = holder.itemView.context
                    GroupSysMsgActivity.launch(context)
                }
            }
        }
    }

    override fun getItemCount(): Int = items.size
}
