/*
 * Record of a chat group's settings, where content, notice and nickname are null when omitted.
 */
package cn.evbetec.app.data.model

data class ContactGroup(
    val id: Int,
    val nospeak: Boolean,
    val groupname: String,
    val addtype: String,
    val avatar: String,
    val authority: String,
    val content: String? = null,
    val notice: String? = null,
    val nickname: String? = null,
)
