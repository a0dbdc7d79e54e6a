/*
 * Carries a created conversation and how it arose; createType falls back to NORMAL when the sender
 * passes none.
 */
package cn.evbetec.app.event

import cn.evbetec.app.data.entity.IMChatConversation

/**
 * 新会话创建事件
 * 当有新的会话被创建时触发
 */
data class ConversationCreatedEvent(
    val conversation: IMChatConversation,
    val createType: CreateType = CreateType.NORMAL // 创建类型：普通创建、群聊创建等
) {
    /**
     * 会话创建类型
     */
    enum class CreateType {
        NORMAL,        // 普通创建
        GROUP_CREATED, // 群聊创建
        GROUP_JOINED   // 加入群聊
    }
}
