/*
 * Shows contacts as a single flat list: one letter header per group, that group's contacts under
 * it, and one footer at the very end. Positions are not stored anywhere. Each lookup walks the
 * groups list from the start, adding one slot for each header and one for each contact. So
 * isHeaderPosition, getContactAt, getGroupIndexForPosition and getGroupStartPosition all agree on
 * the layout only as long as the groups list is not changed in place. It should be replaced
 * through setGroups, which also triggers a full refresh.
 */
package cn.evbetec.app.ui.activity.contact

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.evbetec.app.R
import cn.evbetec.app.biz.contact.ContactProcessor
import cn.evbetec.app.data.entity.IMUserFriend
import cn.evbetec.app.other.loadAvatar
import com.google.android.material.imageview.ShapeableImageView

class ContactAdapter2 : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The three view types only need to differ from one another, because onCreateViewHolder and
     * getItemViewType switch on them.
     */
    companion object {
        // 定义区头视图类型
        const val VIEW_TYPE_HEADER = 3
        const val VIEW_TYPE_ITEM = 4
        const val VIEW_TYPE_FOOTER = 1000
    }

    /**
     * The current grouped data. Every position in the adapter is derived from this list each time
     * a lookup runs.
     */
    private var groups: List<ContactProcessor.LetterContactGroup> =
        emptyList()
    private var itemClickListener: ((IMUserFriend, Int) -> Unit)? = null

    /**
     * For example, group A with 2 contacts and group B with 1 gives (2+1)+(1+1)=5 rows, plus the
     * footer, so 6. Position 0 is the A header, 1–2 are A's contacts, 3 is the B header, 4 is B's
     * contact and 5 is the footer.
     */
    override fun getItemCount(): Int {
        // 计算总数：每个分组占1个区头 + 联系人数量，最后加1个底部项
        val count = groups.sumOf { it.contacts.size + 1 }
        return count + 1
    }

    // 获取特定位置的联系人
    fun getContactAt(position: Int): IMUserFriend {
        var currentPos = 0

        for (group in groups) {
            currentPos++ // 跳过区头

            // 检查位置是否在当前分组的联系人范围内
            if (position < currentPos + group.contacts.size) {
                return group.contacts[position - currentPos]
            }

            currentPos += group.contacts.size
        }
        throw IndexOutOfBoundsException("Position out of range: $position")
    }

    /**
     * The footer check comes first because the footer position lies past every group.
     * isHeaderPosition would report false for it, so without this check it would be classed as a
     * contact.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == itemCount - 1) {
            // 如果位置等于项总数减1，则认为这是最后一项
            VIEW_TYPE_FOOTER
        }else
            if (isHeaderPosition(position)) VIEW_TYPE_HEADER else VIEW_TYPE_ITEM

    }

    // 获取特定位置所属的分组
    fun getGroupIndexForPosition(position: Int): Int {
        var currentPos = 0

        groups.forEachIndexed { index, group ->
            // 检查是否是区头
            if (currentPos == position) {
                return index
            }

            currentPos++ // 跳过区头

            // 检查位置是否在当前分组范围内
            if (position < currentPos + group.contacts.size) {
                return index
            }

            currentPos += group.contacts.size
        }
        throw IndexOutOfBoundsException("Position out of range: $position")
    }


    // 获取分组的起始位置
    fun getGroupStartPosition(groupIndex: Int): Int {
        if (groupIndex < 0 || groupIndex >= groups.size) return -1

        var position = 0
        for (i in 0 until groupIndex) {
            position += 1 + groups[i].contacts.size // 前一个分组的区头+联系人数量
        }
        return position
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is LetterViewHolder -> {
                val groupIndex = getGroupIndexForPosition(position)
                val group = groups[groupIndex]
                holder.bindLetter(group.letter)
            }

            is ContactViewHolder -> {
                val contact = getContactAt(position)
                holder.bind(contact)
                // The listener captures the position at bind time, so the click reports that
                // position to the caller.
                holder.itemView.setOnClickListener {
                    itemClickListener?.invoke(contact, position)
                }

            }

            is FooterViewHolder -> {
                // 计算总联系人数
                var totalContacts = 0
                // The footer text is computed on every bind, so it always reflects the current
                // groups.
                groups.forEach { totalContacts += it.contacts.size
                }
                holder.setFooterCount(totalContacts)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_HEADER -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_contact_header, parent, false)
                LetterViewHolder(view)
            }

            VIEW_TYPE_ITEM -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_contact, parent, false)
                ContactViewHolder(view)
            }

            VIEW_TYPE_FOOTER -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.contact_list_item_footer, parent, false)
                FooterViewHolder(view)
            }

            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

    // 判断是否是区头位置
    fun isHeaderPosition(position: Int): Boolean {
        if (position < 0) return false
        var currentPos = 0

        for (group in groups) {
            // 当前位置是区头
            if (position == currentPos) {
                return true
            }

            // 移动到下一个分组（跳过当前区头和所有联系人）
            currentPos += group.contacts.size + 1
        }

        return false
    }

    inner class FooterViewHolder(itemView: View)
        : RecyclerView.ViewHolder(itemView) {
        private val footerText: TextView = itemView.findViewById(R.id.tvFooter)

        /**
         * Shows the total when it is positive. Otherwise it shows an empty-list message.
         */
        fun setFooterCount(totalContacts: Int) {
            if (totalContacts > 0) {
                footerText.text = "共 $totalContacts 个联系人"
            } else {
                footerText.text = "暂无联系人"
            }
        }
    }

    fun setOnItemClickListener(listener: (IMUserFriend, Int) -> Unit) {
        itemClickListener = listener
    }

    /**
     * Any new list goes through here. Because positions are computed on demand, a full
     * notifyDataSetChanged is enough to keep them consistent.
     */
    fun setGroups(newGroups: List<ContactProcessor.LetterContactGroup>) {
        groups = newGroups
        notifyDataSetChanged()
    }

    // 区头ViewHolder
    class LetterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val letterText: TextView = itemView.findViewById(R.id.mTvLetter)

        fun bindLetter(letter: String) {
            letterText.text = letter
        }
    }

    // 联系人ViewHolder
    class ContactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val nameText: TextView = itemView.findViewById(R.id.tv_name)

        private val avatarView: ShapeableImageView = itemView.findViewById(R.id.iv_avatar)

        fun bind(contact: IMUserFriend) {
            nameText.text = contact.nickname

            val avatarPath = contact.avatar

            avatarView.loadAvatar(avatarPath)
        }
    }
}
