/*
 * Wraps a user friend or a group as one list row, giving it a view type and a display name.
 */
package cn.evbetec.app.data.model

import cn.evbetec.app.data.entity.IMGroup
import cn.evbetec.app.data.entity.IMUserFriend
import com.chad.library.adapter.base.entity.MultiItemEntity

data class ContactItem(
    val type: ContactType,
    val userFriend: IMUserFriend? = null,
    val group: IMGroup? = null
) : MultiItemEntity {
    /**
     * The view type is the enum ordinal, so reordering ContactType changes each row's view type.
     */
    override val itemType: Int
        get() = type.ordinal

    val name: String
        get() = when (type) {
            // The name is an empty string when the matching entity is null.
            ContactType.USER -> userFriend?.nickname ?: ""
            ContactType.GROUP -> group?.groupname ?: ""
        }
}
