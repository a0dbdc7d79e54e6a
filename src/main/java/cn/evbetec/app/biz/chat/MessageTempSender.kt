/*
 * Sends a scan-qrcode-join notice through SendMessageTempAsyncRequest, reusing MessageSender's
 * sender and target wrapping and launching the send on Dispatchers.IO without waiting.
 */
package cn.evbetec.app.biz.chat

import cn.evbetec.app.data.entity.IMChatConversation
import cn.evbetec.app.signalr.send.SendMessageTempAsyncRequest

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object MessageTempSender {

    fun sendScanQrcodeJoinMessage(conversation: IMChatConversation, inviterId: Int, inviteeId: Int) {
        // Both ids are Ints, so they go into the JSON as bare numbers without escaping.
        val messageContent = """{"msgType":"scan-qrcode-join","data":{"inviterId":$inviterId,"inviteeId":$inviteeId}}"""
        val messageData = MessageSender.createSendMessageData(conversation, messageContent)
        GlobalScope.launch(Dispatchers.IO) {
            SendMessageTempAsyncRequest.INSTANCE.sendMessage(messageData)
        }
    }
}
