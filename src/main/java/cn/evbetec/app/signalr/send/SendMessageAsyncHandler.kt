package cn.evbetec.app.signalr.send

import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.biz.chat.ChatConversationManager
import cn.evbetec.app.biz.chat.ChatLogManager
import cn.evbetec.app.biz.fd
import cn.evbetec.app.biz.fe
import cn.evbetec.app.data.entity.IMChatLog
import cn.evbetec.app.event.NewMessageConversationEvent
import cn.evbetec.app.event.TabRedNoticeEvent
import cn.evbetec.app.event.UnreadMessageConversationEvent
import cn.evbetec.app.signalr.MessageHandler
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * Stores a pushed chat message, updates its conversation and posts the list and badge events.
 */
class SendMessageAsyncHandler : MessageHandler {
    private val gson = Gson()

    override fun handleMessage(topic: String?, data: Map<String?, Any?>) {
        val msg = gson.fromJson(gson.toJson(data), ChatMessageArgumentsSendMessageAsyncData::class.java)
        val cid = msg.cid
        val type = msg.type
        val fromId = msg.fromid
        val id = msg.id
        val timestamp = msg.timestamp
        val content = msg.content
        if (cid == null || type == null || fromId == null || id == null || timestamp == null || content == null) {
            fe(" 聊天消息参数解析异常")
            return
        }
        val chatLog = IMChatLog(
            cid = cid, system = msg.system ?: false, type = type, fromid = fromId, id = id,
            timestamp = timestamp, mine = msg.mine ?: false, content = content,
            username = msg.username ?: "", avatar = msg.avatar ?: ""
        )
        fd(" handleSendMessageAsync -> 消息来自: $fromId, 内容: $content")
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val isMyself = chatLog.mine || chatLog.fromid == AppUserManager.user?.id
                ChatLogManager.insertChatLog(chatLog)
                val conversation = ChatConversationManager.updateConversationList(chatLog, isMyself)
                val identifier = ChatLogManager.getIdentifier(chatLog)
                EventBus.getDefault().post(NewMessageConversationEvent(identifier, chatLog))
                if (!isMyself && conversation != null) {
                    EventBus.getDefault().post(
                        UnreadMessageConversationEvent(identifier, chatLog.content, chatLog.timestamp, conversation.count)
                    )
                    EventBus.getDefault().post(TabRedNoticeEvent(0, ChatConversationManager.getTotalUnreadCount()))
                }
            } catch (e: Exception) {
                fe("handleSendMessageAsync 处理失败: ${e.message}")
            }
        }
    }
}
