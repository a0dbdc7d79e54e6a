/*
 * Backs a contact list that mixes friends and groups. mergeAndSetData combines and sorts both
 * lists, keeps the result as the search source and shows it, and searchContacts later replaces the
 * shown rows with matching friends. Each row binds a name and an avatar, with a default image when
 * the avatar string is empty.
 */
package cn.evbetec.app.ui.activity.contact

import cn.evbetec.app.R
import cn.evbetec.app.data.model.ContactItem
import cn.evbetec.app.data.model.ContactType
import cn.evbetec.app.other.loadAvatar
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.imageview.ShapeableImageView

/**
 * 联系人适配器
 */
class ContactAdapter : BaseMultiItemQuickAdapter<ContactItem, BaseViewHolder>(null) {

    // The full list given to mergeAndSetData; searches filter this, not the shown data.
    private var allContacts: List<ContactItem> = emptyList()
    
    /**
     * Both contact types are registered by their enum ordinal and share one row layout, so only
     * convert tells them apart.
     */
    init {
        addItemType(ContactType.USER.ordinal, R.layout.item_contact)
        addItemType(ContactType.GROUP.ordinal, R.layout.item_contact)
    }
    
    override fun convert(holder: BaseViewHolder, item: ContactItem) {
        when (item.type) {
            ContactType.USER -> {
                // A USER item must carry a userFriend and a GROUP item a group, or the !! throws.
                val friend = item.userFriend!!
                holder.setText(R.id.tv_name, friend.nickname)
                val avatar = friend.avatar
                val avatarView = holder.getView<ShapeableImageView>(R.id.iv_avatar)
                if (avatar.isEmpty()) {
                    holder.setImageResource(R.id.iv_avatar, R.drawable.default_avatar)
                } else {
                    avatarView.loadAvatar(avatar)
                }
            }
            ContactType.GROUP -> {
                val group = item.group!!
                holder.setText(R.id.tv_name, group.groupname)
                val avatarUrl = group.avatar
                val avatarView = holder.getView<ShapeableImageView>(R.id.iv_avatar)
                if (avatarUrl.isEmpty()) {
                    holder.setImageResource(R.id.iv_avatar, R.drawable.default_avatar)
                } else {
                    avatarView.loadAvatar(avatarUrl)
                }
            }
        }
    }
    
    /**
     * 搜索联系人
     */
    fun searchContacts(searchText: String) {
        // Only USER items can match, so groups never appear in results. The match is a
        // case-insensitive substring test, so 'li' matches 'Alice'.
        val filteredList = allContacts.filter { 
            it.type == ContactType.USER && it.userFriend?.nickname?.contains(searchText, ignoreCase = true) == true 
        }
        setList(filteredList)
    }

    fun bindItemClickListener(listener: (ContactItem, Int) -> Unit) {
        setOnItemClickListener { adapter, view, position ->
            val item = getItem(position)
            item?.also { 
                listener(it, position)
            }
        }
    }

    fun mergeAndSetData(contacts: List<ContactItem>, groups: List<ContactItem>) {
        val list = ArrayList<ContactItem>()
        list.addAll(contacts)
        list.addAll(groups)
        // Users are added before groups, and sortBy is stable, so equal names keep that order. For
        // example, friend 'Bo' and group 'Al' end up as 'Al', 'Bo'.
        if (list.size > 1){
            list.sortBy { it.name }
        }
        allContacts = list
        setList(list)
    }
}
