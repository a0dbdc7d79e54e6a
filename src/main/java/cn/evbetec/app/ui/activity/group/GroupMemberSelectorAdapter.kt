/*
 * Flattens a list of titled sections into one scrolling list where each section gives a header row
 * followed by one row per member. The same walk over sections, subtracting 1 + data.size per
 * section, is repeated in getItemViewType and onBindViewHolder to turn a flat adapter position
 * back into a header or a member. updateDataWithKeyword stores a search keyword that member rows
 * highlight, while setData clears it; both refresh the whole list.
 */
package cn.evbetec.app.ui.activity.group

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.evbetec.app.R
import cn.evbetec.app.data.model.GroupSection
import cn.evbetec.app.data.model.GroupUserBean
import cn.evbetec.app.other.loadAvatar

/**
 *    desc   : 联系人列表（带分组） - 项目实现
 */
class GroupMemberSelectorAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var sections: List<GroupSection> = emptyList()

    // 当前搜索关键词
    private var keyword: String = ""


    fun updateDataWithKeyword(data: List<GroupSection>, keyword: String) {
        this.sections = data
        this.keyword = keyword
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // An empty section still counts its header row; section sizes [2, 3] give 2+1 + 3+1 = 7
        // rows.
        return sections.sumOf { it.data.size + 1 } // +1 for section header
    }

    /**
     * With section sizes [2, 3], positions 0 and 3 are headers and 1, 2, 4, 5, 6 are members. For
     * position 3 the first pass leaves pos at 0 and the second section returns header; for
     * position 1 pos drops to -2 and the loop breaks to item.
     */
    override fun getItemViewType(position: Int): Int {
        var pos = position
        for (section in sections) {
            if (pos == 0) return VIEW_TYPE_HEADER
            pos -= (1 + section.data.size)
            if (pos < 0) break
        }
        return VIEW_TYPE_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_HEADER) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_group_member_selector_section_header, parent, false)
            SectionHeaderViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_group_member_selector_user, parent, false)
            UserViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var pos = position
        if (holder is SectionHeaderViewHolder) {
            for (section in sections) {
                if (pos == 0) {
                    holder.bindTitle(section.title)
                    return
                }
                pos -= (1 + section.data.size)
            }
        } else if (holder is UserViewHolder) {
            // Each section first uses pos-- for its own header, then checks whether pos falls
            // inside its members. With sizes [2, 3], position 4 becomes 3, is not below 2, drops
            // to 1; the second section then decrements it to 0 and binds data[0].
            for (section in sections) {
                pos--
                if (pos < 0) continue
                if (pos < section.data.size) {
                    holder.bind(section.data[pos], keyword)
                    return
                }
                pos -= section.data.size
            }
        }
    }

    class SectionHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.tv_section_title)!!
        fun bindTitle(title: String) {
            titleView.text = title
        }
    }

    class UserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val usernameView: TextView = itemView.findViewById(R.id.tvUsername)!!
        private val roleView: TextView = itemView.findViewById(R.id.tvRole)!!

        /**
         * Highlights only the first case-insensitive occurrence of the keyword; for username
         * "Alice" and keyword "li", start is 1 and end is 3.
         */
        fun bind(item: GroupUserBean, keyword: String = "") {
            val username = item.username
            if (keyword.isNotEmpty() && username != null && username.contains(keyword, ignoreCase = true)) {
                val spannable = SpannableString(item.username)
                val start = username.indexOf(keyword, ignoreCase = true)
                val end = start + keyword.length
                spannable.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF5722")),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                usernameView.setText(spannable)
            } else {
                usernameView.text = item.username
            }
            itemView.findViewById<TextView>(R.id.tvUserId)!!.text = "(${item.id})"
            itemView.findViewById<ImageView>(R.id.ivAvatar)!!.loadAvatar(item.avatar)

            // Owner is tested first inside this branch, so a member reported as both owner and
            // admin gets the owner label and colour.
            if (item.isAdmin() || item.isOwner()) {
                roleView.visibility = View.VISIBLE
                if (item.isOwner()) {
                    roleView.text = "群主"
                    roleView.setTextColor(itemView.context.getColor(com.hjq.base.R.color.red))
                } else {
                    roleView.text = "管理员"
                    roleView.setTextColor(itemView.context.getColor(com.hjq.base.R.color.orange))
                }
                roleView.setBackgroundResource(R.drawable.bg_rounded_pink_4dp)
            } else {
                roleView.visibility = View.GONE
            }
        }
    }

    /**
     * Unlike updateDataWithKeyword, clears the keyword, so member rows are drawn without
     * highlighting.
     */
    fun setData(data: List<GroupSection>) {
        sections = data
        keyword = ""
        notifyDataSetChanged()
    }

    companion object {
        const val VIEW_TYPE_HEADER = 0
        const val VIEW_TYPE_ITEM = 1
    }
}
