/*
 * Handles an incoming message delivered as a map of untyped values. The map is turned into JSON
 * with Gson and parsed back into a typed message, whose required fields are then checked. For
 * group and friend messages, the content string is parsed again to read msgType. Only
 * scan-qrcode-join is acted on: the group conversation is updated on an IO coroutine, and the
 * outcome is reported through EventBus events instead of a return value.
 */
package cn.evbetec.app.signalr.send

import org.greenrobot.eventbus.EventBus
import cn.evbetec.app.biz.chat.ChatConversationManager
import cn.evbetec.app.biz.fd
import cn.evbetec.app.biz.fe
import cn.evbetec.app.core.CoreLogger
import cn.evbetec.app.data.model.MessageTempDataScanQrcodeJoin
import cn.evbetec.app.event.GroupScanQrcodeJoinEvent
import cn.evbetec.app.event.GroupUpdateListEvent
import cn.evbetec.app.signalr.MessageHandler
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SendMessageTempAsyncHandler : MessageHandler {
    /**
     * One Gson instance serves every parse in handleMessage: map to JSON, JSON to message, and
     * content to the content types.
     */
    private val gson = Gson()

    override fun handleMessage(message: String?, data: Map<String?, Any?>) {
        fd(" handleSendMessageTempAsync -> 开始处理消息")

        // 将 Map 转换为 JSON 字符串
        val jsonString = gson.toJson(data)

        // 使用 Gson 解析 JSON 字符串为 ChatMessageArgumentsSendMessageAsyncData 对象
        val chatMessageData = gson.fromJson(jsonString, ChatMessageArgumentsSendMessageAsyncData::class.java)

        val system = chatMessageData.system
        val type = chatMessageData.type
        val cid = chatMessageData.cid
        val fromId = chatMessageData.fromid
        val timestamp = chatMessageData.timestamp
        val mine = chatMessageData.mine
        val content = chatMessageData.content
        val id = chatMessageData.id
        val username = chatMessageData.username  // 群名称
        val avatar = chatMessageData.avatar

        // Only these six fields are required; system, mine, avatar and username may be null. A
        // null username becomes an empty group name further down.
        if (type == null || cid == null || timestamp == null || content == null || fromId == null || id == null) {
            fe(" 聊天消息参数解析异常")
        } else {
            fd(" handleSendMessageTempAsync -> 消息来自: $fromId, 内容: $content")

            // Matching is exact string equality, so a value such as "Group" falls to the else
            // branch.
            when (type) {
                "group", "friend" -> {
                    // 将 content 解析为 ChatSendContent
                    val chatContent = gson.fromJson(content, ChatSendContent::class.java)
                    val msgType = chatContent.msgType

                    // 检查 msgType 是否为空
                    if (msgType.isEmpty()) {
                        fe("消息内容缺少 msgType 参数，视为非法消息")
                        return
                    }

                    // A fresh scope is created for each message and tied to no lifecycle, so
                    // handleMessage returns at once and the join result is visible only through
                    // the posted events.
                    CoroutineScope(Dispatchers.IO).launch {
                        when (msgType) {
                            "scan-qrcode-join" -> {
                                val scanQrcodeJoinArgumentsData = gson.fromJson(content, MessageTempDataScanQrcodeJoin::class.java)
                                fd(" 扫描二维码加入群聊数据: $scanQrcodeJoinArgumentsData")

                                // The message id serves as the group id.
                                val groupId = id
                                val groupName = username ?: ""

                                // 调用 ChatConversationManager 参与群聊
                                ChatConversationManager.updateConversationForGroupJoin(
                                    id = groupId,
                                    username = groupName,
                                    onSuccess = {
                                        // The home refetches the groups and reloads its conversation list.
                                        EventBus.getDefault().post(GroupUpdateListEvent())
                                        // 聊天会话更新成功，发射成功事件
                                        EventBus.getDefault().post(
                                            GroupScanQrcodeJoinEvent(
                                                groupId,
                                                scanQrcodeJoinArgumentsData.data.inviterId,
                                                scanQrcodeJoinArgumentsData.data.inviteeId,
                                                true
                                            )
                                        )
                                    },
                                    onFailure = { e ->
                                        fe("更新会话失败: ${e?.message}")
                                        // 聊天会话更新失败，发射失败事件
                                        EventBus.getDefault().post(
                                            GroupScanQrcodeJoinEvent(
                                                groupId,
                                                scanQrcodeJoinArgumentsData.data.inviterId,
                                                scanQrcodeJoinArgumentsData.data.inviteeId,
                                                false
                                            )
                                        )
                                    }
                                )
                            }
                            else -> {
                                // An unknown msgType is logged through CoreLogger with msgType as
                                // a separate argument.
                                CoreLogger.logError("未知的消息类型: ", msgType)
                            }
                        }
                    }
                }
                else -> {
                    // Reached when type passed the null check but is neither group nor friend.
                    fe("未知的消息类型: $type")
                }
            }
        }
    }
}
