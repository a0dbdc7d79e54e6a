/*
 * Builds outgoing chat messages as hand-written JSON strings and sends them in the background.
 * Each send method escapes its text and assembles a JSON payload. It then wraps the payload via
 * createSendMessageData, with the signed-in user as sender and the conversation as target. Finally
 * it launches a GlobalScope coroutine on Dispatchers.IO to call SendMessageAsyncRequest, returning
 * without waiting for the result.
 */
package cn.evbetec.app.biz.chat

import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.data.entity.IMChatConversation
import cn.evbetec.app.signalr.send.SendMessageAsyncRequest
import cn.evbetec.app.signalr.send.SendMessageData
import cn.evbetec.app.signalr.send.SendMessageMine
import cn.evbetec.app.signalr.send.SendMessageTo

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object MessageSender {

    fun createSendMessageData(
        conversation: IMChatConversation,
        messageContent: String
    ): SendMessageData {
        // Requires a logged-in user; the !! throws here, on the caller's thread, before any
        // coroutine is launched.
        val mySender = AppUserManager.user!!
        val myHeadUrl = mySender.headUrl
        val myName = mySender.nickName
        val mine = SendMessageMine(
            avatar = myHeadUrl,
            content = messageContent,
            mine = true,
            username = myName
        )
        // Group conversations need a non-null groupId and others a non-null friendId, or the !!
        // throws.
        val to = if (conversation.isGroup()) {
            SendMessageTo(
                id = conversation.groupId!!,
                type = "group",
            )
        } else {
            SendMessageTo(
                id = conversation.friendId!!,
                type = "friend",
            )
        }
        return SendMessageData(mine, to)
    }

    fun sendPulletinMessage(conversation: IMChatConversation, content: String) {
        // Escape the content so it can be embedded in a JSON string literal
        val escapedContent = content.replace("\\", "\\\\").replace("\"", "\\\"")
            .replace("\n", "\\n").replace("\t", "\\t")
        val messageContent = """{"msgType":"groupPulletin","content":"${escapedContent}","debugInfo":{"sendEnv":"android"}}"""
        val messageData = createSendMessageData(conversation, messageContent)
        GlobalScope.launch(Dispatchers.IO) {
            SendMessageAsyncRequest.INSTANCE.sendMessage(messageData)
        }
    }

    fun sendTextMessage(conversation: IMChatConversation, content: String, atUserIdList: List<Int>) {
        // Escape the content so it can be embedded in a JSON string literal
        val escapedContent = content.replace("\\", "\\\\").replace("\"", "\\\"")
            .replace("\n", "\\n").replace("\t", "\\t")
        var messageContent = """{"msgType":"text","content":"$escapedContent","debugInfo":{"sendEnv":"android"}}"""
        // An atIds array is added only for a non-empty list; for [3, 7] the payload gains
        // "atIds":[3,7].
        if (atUserIdList.isNotEmpty()) {
            val atIdsJsonStr = atUserIdList.joinToString(",") { it.toString() }
            messageContent = """{"msgType":"text","content":"$escapedContent","atIds":[$atIdsJsonStr],"debugInfo":{"sendEnv":"android"}}"""
        }
        val messageData = createSendMessageData(conversation, messageContent)
        GlobalScope.launch(Dispatchers.IO) {
            SendMessageAsyncRequest.INSTANCE.sendMessage(messageData)
        }
    }
}
