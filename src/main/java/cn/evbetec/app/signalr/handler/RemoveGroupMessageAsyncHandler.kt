/*
 * Handles a group message revoke push, which must carry a string "type" and numeric "id", "cid",
 * "playerId", "groupId" and "timestamp"; if any is absent, nothing is changed. All work runs on
 * the calling thread. It revokes the chat log entry by id and timestamp, rewrites the preview of
 * the group's conversation through the repository, and then posts an OnRemoveGroupMessageEvent.
 */
package cn.evbetec.app.signalr.handler

import org.greenrobot.eventbus.EventBus
import cn.evbetec.app.biz.chat.ChatConversationManager
import cn.evbetec.app.biz.chat.ChatLogManager
import cn.evbetec.app.biz.chat.ChatManager
import cn.evbetec.app.biz.fd
import cn.evbetec.app.biz.fe
import cn.evbetec.app.data.repository.IMChatConversationRepo
import cn.evbetec.app.event.OnRemoveGroupMessageEvent
import cn.evbetec.app.event.TabRedNoticeEvent
import cn.evbetec.app.signalr.MessageHandler

class RemoveGroupMessageAsyncHandler : MessageHandler {
    override fun handleMessage(message: String?, data: Map<String, Any?>) {
        fd("$message$data")
        // Each field check returns early, so a missing field stops handling before any store is
        // touched.
        val type = data["type"] as? String ?: run {
            fe("")
            return
        }

        val id = (data["id"] as? Number)?.toInt() ?: run {
            fe("")
            return
        }
        val cid = (data["cid"] as? Number)?.toInt() ?: run {
            fe("")
            return
        }
        val playerId = (data["playerId"] as? Number)?.toInt() ?: run {
            fe("")
            return
        }
        val groupId = (data["groupId"] as? Number)?.toInt() ?: run {
            fe("")
            return
        }
        // "timestamp" is read as Long, so millisecond values beyond the Int range keep their full
        // value.
        val timestamp = (data["timestamp"] as? Number)?.toLong() ?: run {
            fe("")
            return
        }
        // The log is revoked and the conversation rewritten before the event is posted.
        ChatLogManager.revokeChatLog(id, timestamp)
        revokeConversationByGroupId(type, playerId, groupId)


        val event = OnRemoveGroupMessageEvent(id, playerId, groupId)
        EventBus.getDefault().post(event)
    }
    private fun revokeConversationByGroupId(type: String, playerId: Int, groupId: Int) {
        // Conversations are looked up by the key "g-" plus the group id, so group 42 maps to
        // "g-42".
        val conversation =
            IMChatConversationRepo.getInstance().getConversationByIdentifier("g-$groupId")
        if (conversation != null) {
            // For "mine", the JSON preview is written directly instead of through makeLastMsg, and
            // the unread count is left unchanged.
            if (type == "mine") {
                conversation.lastMsg = """{"msgType":"text","content":"你撤回了一条消息"}"""
            } else if (type == "from") {
                val user = ChatManager.findUserById(playerId)
                if (user != null) {
                    conversation.lastMsg = conversation.makeLastMsg("${user.nickname}: 撤回了一条消息")
                } else {
                    conversation.lastMsg = """{"msgType":"text","content":"撤回了一条消息"}"""
                }
                // Only "from" lowers the unread count, and never below zero: a count of 3 becomes
                // 2, while 0 stays 0. Any other type still saves the conversation with its fields
                // unchanged.
                if (conversation.count > 0) {
                    conversation.count = conversation.count - 1
                }
            }
            IMChatConversationRepo.getInstance().updateConversation(conversation)
            // The tab badge total is reposted only for "from", the one case where the unread count
            // can change.
            if (type == "from") {
                EventBus.getDefault().post(TabRedNoticeEvent(0, ChatConversationManager.getTotalUnreadCount()))
            }
        }
    }
}
