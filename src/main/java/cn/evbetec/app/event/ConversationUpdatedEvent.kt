/*
 * Carries the updated conversation object; as a data class, equal contents compare equal.
 */
package cn.evbetec.app.event

import cn.evbetec.app.data.entity.IMChatConversation

data class ConversationUpdatedEvent(
    val conversation: IMChatConversation,
)
