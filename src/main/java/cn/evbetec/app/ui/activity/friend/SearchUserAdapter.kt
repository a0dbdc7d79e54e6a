/*
 * Lists user search results in a RecyclerView, and each row shows an avatar, nickname and ID with
 * a button that opens that user's FriendDetailActivity. setData and clearData replace the whole
 * list and redraw every row, with no diffing.
 */
package cn.evbetec.app.ui.activity.friend

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.evbetec.app.R
import cn.evbetec.app.data.model.SearchUser
import cn.evbetec.app.other.loadAvatar

class SearchUserAdapter : RecyclerView.Adapter<SearchUserAdapter.SearchUserViewHolder>() {

    /**
     * Keeps the caller's list reference as given, so later changes only appear after setData is
     * called again.
     */
    private var items: List<SearchUser> = emptyList()

    fun setData(data: List<SearchUser>) {
        items = data
        // Rebinds all visible rows, because no per-item change information is tracked.
        notifyDataSetChanged()
    }

    fun clearData() {
        items = emptyList()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchUserViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_friend_add, parent, false)
        return SearchUserViewHolder(view)
    }

    override fun onBindViewHolder(holder: SearchUserViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
    }

    override fun getItemCount(): Int = items.size

    /**
     * Declared inner, so each holder keeps a reference to its adapter, although bind only uses
     * itemView.
     */
    inner class SearchUserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val avatarView: ImageView = itemView.findViewById(R.id.iv_avatar)
        private val nicknameView: TextView = itemView.findViewById(R.id.tv_nickname)
        private val userIdView: TextView = itemView.findViewById(R.id.tv_user_id)
        private val checkButton: TextView = itemView.findViewById(R.id.btn_check)

        @SuppressLint("SetTextI18n")
        fun bind(user: SearchUser) {
            // 绑定用户头像
            avatarView.loadAvatar(url = user.HeadUrl)

            // 绑定昵称
            nicknameView.text = user.NickName

            // 绑定用户ID
            userIdView.text = "ID: ${user.Id}"

            // 查看按钮点击事件
            checkButton.setOnClickListener {
                // 处理点击事件
                val context = itemView.context
                // Uses the user captured at bind time, so a recycled row opens the user it
                // currently shows.
                FriendDetailActivity.start(context, user.Id)
            }
        }
    }
}
