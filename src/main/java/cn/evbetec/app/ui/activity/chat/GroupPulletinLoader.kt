/*
 * Suspends while ChatManager looks up the current conversation's unread announcement message; the
 * result may be null.
 */
package cn.evbetec.app.ui.activity.chat

import cn.evbetec.app.biz.chat.ChatManager
import cn.evbetec.app.data.entity.IMChatLog

internal class GroupPulletinLoader(
    private val activity: ChatDetailActivity
) {
    suspend fun load(): IMChatLog? {
        return ChatManager.getNotReadPulletingMessage(activity.conversation)
    }
}
