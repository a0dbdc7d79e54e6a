/*
 * Summarises one conversation's unread state: identifier, last message text, date and count, all
 * required.
 */
package cn.evbetec.app.event

data class UnreadMessageConversationEvent(
    val identifier: String,
    val lastMsg: String,
    val date: Long,
    val count: Int
)
