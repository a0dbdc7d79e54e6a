/*
 * Handles an add-friend push by turning the untyped data map into ChatMessageAddFriendData and
 * branching on its type. "from" inserts a conversation for playerId. "mine" always posts
 * FriendApplyEvent, then inserts a conversation only when no verification logId came. "user"
 * fetches the add-friend log over HTTP; on success it stores an unread IMChatNewFriend on a
 * background coroutine and then posts FriendApplyEvent. The try/catch covers only the code that
 * runs inside handleMessage itself.
 */
package cn.evbetec.app.signalr.handler

import org.greenrobot.eventbus.EventBus
import cn.evbetec.app.biz.fd
import cn.evbetec.app.biz.fe
import cn.evbetec.app.biz.chat.ChatManager
import cn.evbetec.app.core.CoreLogger
import cn.evbetec.app.data.entity.IMChatNewFriend
import cn.evbetec.app.data.repository.IMChatNewFriendRepo
import cn.evbetec.app.event.FriendApplyEvent
import cn.evbetec.app.http.OkHttpHelper
import cn.evbetec.app.signalr.MessageHandler
import com.google.gson.Gson
import com.hjq.base.funs.jsonKtSerialization
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.LinkedHashMap

/**
 * 描述：添加好友
 */
class AddFriendAsyncHandler : MessageHandler {
    override fun handleMessage(message: String?, data: Map<String, Any>) {
        fd("handleAddFriendAsync -> 添加好友 , 消息: $message, 数据: $data")
        try {
            // 将 data 对象转换 ChatMessageAddFriendData
            val serializeData = Gson().toJson(data)
            fd(" handleAddFriendAsync序列化后的数据：$serializeData")
            val addFriendData = Gson().fromJson(serializeData, ChatMessageAddFriendData::class.java)
            fd("handleAddFriendAsync -> 解析后的数据: $addFriendData")
            // The repository is fetched up front but used only inside the "user" branch's
            // coroutine.
            val repo = IMChatNewFriendRepo.getInstance()
            // There is no else branch, so an unknown type does nothing beyond the debug logs
            // above.
            when(addFriendData.type) {
                "from" -> {
                    fd("*** type == from 被动添加好友成功")
                    val fromFriendId = addFriendData.playerId
                    if (fromFriendId != null) {
                            // 将新的好友插入到会话中
                        ChatManager.insertNewFriendConversation(fromFriendId)
                    } else {
                        fe("*** 参数异常: playerId 为空")
                    }
                }
                "mine" -> {
                    fd("*** type == mine 主动添加好友")
                    val verificationId = addFriendData.logId
                    val mineFriendId = addFriendData.friendId
                    val mineGroupId = addFriendData.friendGroupId

                    // The event is posted before any null check, so listeners receive it even when
                    // the ids are null. For example, logId 5 means the other side must verify and
                    // no conversation is inserted. A null logId with friendId 8 and friendGroupId
                    // 1 inserts a conversation for 8.
                    EventBus.getDefault().post(FriendApplyEvent(mineFriendId, mineGroupId, verificationId))
                    if (verificationId != null) {
                        fd("*** 对方需要验证")
                    } else {
                        fd("*** 对方无需验证")
                        // friendGroupId is only checked for presence; just friendId is passed on.
                        if (mineFriendId != null && mineGroupId != null) {
                            // 将新的好友插入到会话中
                            ChatManager.insertNewFriendConversation(mineFriendId)
                        } else {
                            fe("*** 参数异常: friendId 或 friendGroupId 为空")
                        }
                    }
                }
                "user" -> {
                    fd("*** type == user 需要验证")
                    val userLogId = addFriendData.logId
                    val userPlayerId = addFriendData.playerId
                    // The request runs only when the push carries a logId; otherwise the run block
                    // logs the missing parameter.
                    userLogId?.let { logId ->
                        fd("*** 查询添加好友日志")
                        // 查询日志
                        val params = LinkedHashMap<String, Any>()
                        // The log is looked up by the same logId the push delivered.
                        params["Id"] = logId
                        OkHttpHelper.doPost(
                            "/IMAddFriendLog/GetLog",
                            params,
                            { response ->
                                fd("*** 查询添加好友日志成功, response: $response")
                                val result = jsonKtSerialization.decodeFromString(GetAddFriendLogResult.serializer(), response)
                                // A false Status logs the server's Message, and nothing is stored
                                // or posted.
                                if (result.Status) {
                                    fd("*** 新增好友验证记录")
                                    val user = result.Data.User
                                    // 协程 - 在异步线程中将结果放入本地数据库
                                    CoroutineScope(Dispatchers.Default).launch {
                                        fd("*** 插入新的好友申请记录")

                                        // The add-friend log id doubles as the record id. A new
                                        // request always starts unread.
                                        val verification = IMChatNewFriend(
                                            logId = logId,
                                            isAgree = result.Data.IsAgree,
                                            isRead = false,
                                            userId = user.Id,
                                            remark = result.Data.Remark,
                                            avatar = user.HeadUrl,
                                            nickname = user.NickName,
                                        )
                                        // Inserting before posting means a listener that reacts to
                                        // the event by reading the repository already sees the new
                                        // record.
                                        repo.insertNewFriend(verification)
                                        // 发送事件，通知新好友加入
                                        EventBus.getDefault().post(FriendApplyEvent(userPlayerId, 0, logId))
                                    }
                                } else {
                                    CoreLogger.logError("*** 查询添加好友日志异常: ", result.Message)
                                }
                            },
                            { exception ->
                                fe("*** 查询添加好友日志失败, exception: $exception")
                            }
                        )
                    } ?: run {
                        fe("*** 参数异常: logId 为空")
                    }
                }
            }

        } catch (e: Exception) {
            // Only the exception message is logged; the stack trace is dropped.
            CoreLogger.logError("handleAddFriendAsync -> 处理消息时发生错误 error: ", e.message)
        }
    }
}
