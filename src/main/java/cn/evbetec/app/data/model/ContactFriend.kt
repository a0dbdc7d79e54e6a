/*
 * Immutable record of one contact friend, where only username and nickname may be null.
 */
package cn.evbetec.app.data.model

data class ContactFriend(
    val id: Int,
    val username: String?,
    val nickname: String?,
    val avatar: String,
    val agentid: Int,
)
