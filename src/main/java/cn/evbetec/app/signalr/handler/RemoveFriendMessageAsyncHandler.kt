/*
 * Handles a friend-message revocation. It first validates type, id, cid and timestamp, then passes
 * id and timestamp to ChatLogManager.revokeChatLog. It then updates the conversation keyed
 * "f-<friendId>", rewriting its last-message preview. For type "mine" the friend id comes from
 * "friendId". For "from" it comes from "playerId", the unread count also drops and a
 * TabRedNoticeEvent with the new total is posted. Both branches post OnRemoveFriendMessageEvent
 * even when no conversation is found.
 */
package cn.evbetec.app.signalr.handler

import org.greenrobot.eventbus.EventBus
import cn.evbetec.app.biz.fd
import cn.evbetec.app.biz.fe
import cn.evbetec.app.biz.chat.ChatConversationManager
import cn.evbetec.app.biz.chat.ChatLogManager
import cn.evbetec.app.data.repository.IMChatConversationRepo
import cn.evbetec.app.event.OnRemoveFriendMessageEvent
import cn.evbetec.app.event.TabRedNoticeEvent
import cn.evbetec.app.signalr.MessageHandler

class RemoveFriendMessageAsyncHandler : MessageHandler {
    override fun handleMessage(message: String?, data: Map<String, Any?>) {
        fd("handleRemoveFriendMessageAsync -> 好友撤回消息, 消息: $message, 数据: $data")
        // Any missing or wrongly typed field logs an error and returns before anything changes.
        val type = data["type"] as? String ?: run { fe("type 参数校验失败");return }
        // Any Number type is accepted, so a JSON value of 42.0 becomes 42.
        val id = (data["id"] as? Number)?.toInt() ?: run { fe("id 参数校验失败");return }
        val cid = (data["cid"] as? Number)?.toInt() ?: run { fe("cid 参数校验失败");return }
        val timestamp = (data["timestamp"] as? Number)?.toLong() ?: run { fe("timestamp 参数校验失败");return }

        // This runs before the type is checked, so the log is revoked even for an unknown type or
        // a failed friend-id check.
        ChatLogManager.revokeChatLog(id, timestamp)

        val repo = IMChatConversationRepo.getInstance()
        // Any other type value updates no conversation and posts no event.
        when (type) {
            "mine" -> {
                val friendId = (data["friendId"] as? Number)?.toInt() ?: run { fe("friendId 参数校验失败");return }
                val conversation = repo.getConversationByIdentifier("f-$friendId")
                if (conversation != null) {
                    // The preview is stored as JSON text in the same shape as a normal text
                    // message.
                    conversation.lastMsg = "{\"msgType\":\"text\",\"content\":\"你撤回了一条消息\"}"
                    IMChatConversationRepo.getInstance().updateConversation(conversation)
                } else {
                    fe("会话不存在")
                }
                EventBus.getDefault().post(OnRemoveFriendMessageEvent(id, friendId))
            }

            "from" -> {
                val friendId = (data["playerId"] as? Number)?.toInt() ?: run { fe("playerId 参数校验失败");return }
                val conversation = repo.getConversationByIdentifier("f-$friendId")
                if (conversation != null) {
                    conversation.lastMsg = "{\"msgType\":\"text\",\"content\":\"对方撤回了一条消息\"}"
                    // This guard keeps the unread count from going below zero.
                    if (conversation.count > 0) {
                        conversation.count--
                    }
                    IMChatConversationRepo.getInstance().updateConversation(conversation)
                    EventBus.getDefault().post(TabRedNoticeEvent(0, ChatConversationManager.getTotalUnreadCount()))
                } else {
                    fe("会话不存在")
                }
                EventBus.getDefault().post(OnRemoveFriendMessageEvent(id, friendId))
            }
        }
    }
}
