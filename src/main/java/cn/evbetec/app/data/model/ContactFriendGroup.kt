/*
 * A named friend group with a sort value and a mutable list of its friends.
 */
package cn.evbetec.app.data.model

data class ContactFriendGroup(
    val id: Int,
    val sort: Int,
    val groupname: String,
    val list: MutableList<ContactFriend>
)
