/*
 * Pairs a conversation identifier string with the IMChatLog entry that belongs to it, compared by
 * value.
 */
package cn.evbetec.app.event

import cn.evbetec.app.data.entity.IMChatLog

data class NewMessageConversationEvent(
    val identifier: String,
    val chatLog: IMChatLog
)
