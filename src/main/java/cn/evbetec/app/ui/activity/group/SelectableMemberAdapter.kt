/*
 * Lists group members with optional checkboxes, writes each tick straight into the member's
 * SelectableGroupUserBean and reports it through onUserClick. The list passed to the constructor
 * is held in a property that setUserList replaces before a full refresh. When checkboxHidden is
 * true, the boxes are removed from the layout and check changes are ignored, so onUserClick is
 * never called.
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
import cn.evbetec.app.other.loadAvatar

class SelectableMemberAdapter(
    userList: List<SelectableGroupUserBean>,
    private val checkboxHidden: Boolean,
    private val onUserClick: (SelectableGroupUserBean) -> Unit,
) : RecyclerView.Adapter<SelectableMemberAdapter.SelectableMemberViewHolder>() {

    /**
     * Shadows the constructor parameter so that setUserList can swap the list later.
     */
    private var userList: List<SelectableGroupUserBean> = userList

    class SelectableMemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatarView: ImageView = itemView.findViewById(R.id.ivAvatar)!!
        val nameView: TextView = itemView.findViewById(R.id.tvUsername)!!
        val idView: TextView = itemView.findViewById(R.id.tvUserId)!!
        val checkBox: CheckBox = itemView.findViewById(R.id.cbSelect)!!

        fun bind(user: SelectableGroupUserBean) {
            avatarView.loadAvatar(user.groupUserBean.avatar)
            nameView.text = user.groupUserBean.username
            idView.text = "(${user.groupUserBean.id.toString()})"
            // Runs while onBindViewHolder has the listener cleared, so it only updates the box and
            // never writes back to the bean.
            checkBox.isChecked = user.isSelected
        }
    }

    override fun onBindViewHolder(holder: SelectableMemberViewHolder, position: Int) {
        val bean = userList[position]

        // Drop the recycled row's listener so binding does not change the previous item
        holder.checkBox.setOnCheckedChangeListener(null)
        holder.bind(bean)

        // Applied on every bind, since a recycled row keeps whatever visibility it had before.
        holder.checkBox.visibility = if (checkboxHidden) View.GONE else View.VISIBLE

        // The lambda captures this position's bean, so a tick sets isSelected on that same object,
        // which anyone holding it can see, before onUserClick receives it.
        holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
            if (!checkboxHidden) {
                bean.isSelected = isChecked
                onUserClick(bean)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SelectableMemberViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_group_member, parent, false)
        return SelectableMemberViewHolder(view)
    }

    override fun getItemCount() = userList.size


    /**
     * Swaps the whole list and redraws every row. Selection travels with the beans in the new
     * list, not with positions.
     */
    fun setUserList(newList: List<SelectableGroupUserBean>) {
        this.userList = newList
        notifyDataSetChanged()
    }
}
