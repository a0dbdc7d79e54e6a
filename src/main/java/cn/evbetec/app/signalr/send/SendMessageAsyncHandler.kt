/*
 * Turns each pushed chat message into an IMChatLog and processes it on a single background
 * consumer. handleMessage binds the raw argument map to a typed class, drops a message missing any
 * required field, and queues the log. The coroutine started in init drains the queue on the IO
 * dispatcher, so for each log the store, conversation update, events and group-notice refresh
 * finish before the next log begins.
 */
package cn.evbetec.app.signalr.send

import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.biz.chat.ChatConversationManager
import cn.evbetec.app.biz.chat.ChatLogManager
import cn.evbetec.app.biz.fd
import cn.evbetec.app.biz.fe
import cn.evbetec.app.data.MessageType
import cn.evbetec.app.data.entity.IMChatLog
import cn.evbetec.app.data.model.ChatContentText
import cn.evbetec.app.data.repository.IMGroupRepo
import cn.evbetec.app.event.NewMessageConversationEvent
import cn.evbetec.app.event.TabRedNoticeEvent
import cn.evbetec.app.event.UnreadMessageConversationEvent
import cn.evbetec.app.signalr.MessageHandler
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * Stores a pushed chat message, updates its conversation and posts the list and badge events.
 */
class SendMessageAsyncHandler : MessageHandler {
    private val gson = Gson()

    /** Incoming messages are handled one at a time, in arrival order: each reads, changes and writes its conversation row. */
    private val incoming = Channel<IMChatLog>(Channel.UNLIMITED)

    init {
        // A single coroutine reads the channel, so a slow step delays every later message.
        CoroutineScope(Dispatchers.IO).launch {
            for (chatLog in incoming) {
                try {
                    // A message counts as the user's own if the server flags it mine or its sender
                    // matches the logged-in user's id; with no user loaded only the flag counts.
                    val isMyself = chatLog.mine || chatLog.fromid == AppUserManager.user?.id
                    ChatLogManager.insertChatLog(chatLog)
                    // A null conversation means no unread or badge events are posted for this
                    // message.
                    val conversation = ChatConversationManager.updateConversationList(chatLog, isMyself)
                    val identifier = ChatLogManager.getIdentifier(chatLog)
                    // The new-message event goes out for every stored message, own or not.
                    EventBus.getDefault().post(NewMessageConversationEvent(identifier, chatLog))
                    // Unread and tab-badge events are posted only for others' messages; the badge
                    // event carries 0 and the total unread count over all conversations.
                    if (!isMyself && conversation != null) {
                        EventBus.getDefault().post(
                            UnreadMessageConversationEvent(identifier, chatLog.content, chatLog.timestamp, conversation.count)
                        )
                        EventBus.getDefault().post(TabRedNoticeEvent(0, ChatConversationManager.getTotalUnreadCount()))
                    }
                    if (chatLog.type == "group") {
                        // Invalid group content throws here, after the log and events are done, so
                        // only the notice refresh is skipped.
                        val text = gson.fromJson(chatLog.content, ChatContentText::class.java)
                        if (text.msgType == MessageType.GROUP_PULLETIN.content) {
                            // For a group bulletin, the bulletin text is written into the stored
                            // group through IMGroupRepo.
                            IMGroupRepo.getInstance().updateGroupNotice(chatLog.id, text.content)
                        }
                    }
                } catch (e: Exception) {
                    // Any failure is logged and the loop goes on, so one bad message does not stop
                    // the consumer.
                    fe("handleSendMessageAsync 处理失败: ${e.message}")
                }
            }
        }
    }

    override fun handleMessage(message: String?, data: Map<String?, Any?>) {
        // Serialising the map and parsing it back binds its loosely typed entries to the data
        // class's fields.
        val msg = gson.fromJson(gson.toJson(data), ChatMessageArgumentsSendMessageAsyncData::class.java)
        val cid = msg.cid
        val type = msg.type
        val fromId = msg.fromid
        val id = msg.id
        val timestamp = msg.timestamp
        val content = msg.content
        // Any one missing field drops the whole message after logging it.
        if (cid == null || type == null || fromId == null || id == null || timestamp == null || content == null) {
            fe(" 聊天消息参数解析异常")
            return
        }
        // Optional flags default to false, and a missing name or avatar to empty text.
        val chatLog = IMChatLog(
            cid = cid, system = msg.system ?: false, type = type, fromid = fromId, id = id,
            timestamp = timestamp, mine = msg.mine ?: false, content = content,
            username = msg.username ?: "", avatar = msg.avatar ?: ""
        )
        fd(" handleSendMessageAsync -> 消息来自: $fromId, 内容: $content")
        // The channel is unlimited, so trySend returns at once without waiting for space; the
        // consumer does the work later.
        incoming.trySend(chatLog)
    }
}
