/*
 * Handles acceptance of a friend request by reading type, playerId and friendId from the data map
 * by hand. The type decides which id names the new friend; the handler posts
 * FriendApplyAcceptEvent for it and then inserts a conversation. A missing type aborts, while
 * missing ids fall back to 0, which the final check treats as nothing to insert.
 */
package cn.evbetec.app.signalr.handler

import org.greenrobot.eventbus.EventBus
import cn.evbetec.app.biz.fd
import cn.evbetec.app.biz.fe
import cn.evbetec.app.biz.chat.ChatManager
import cn.evbetec.app.core.CoreLogger
import cn.evbetec.app.event.FriendApplyAcceptEvent
import cn.evbetec.app.signalr.MessageHandler

/**
 * 描述：同意添加好友 - 拉取最新会话
 */
class AllowAddFriendAsyncHandler : MessageHandler {
    override fun handleMessage(message: String?, data: Map<String, Any>) {
        fd("handleAllowAddFriendAsync -> 同意添加好友 , 消息: $message, 数据: $data")
        try {
            val type = data["type"] as? String
            if (type == null) {
                fe("*** 参数异常: type 为空或不是字符串")
                return
            }
            // Starting at 0 means a missing friendId ends up as 0 rather than null.
            var friendId: Int? = 0
            // A missing or non-numeric playerId becomes 0, so the later null check in "from" never
            // fires. For example, with no playerId, "from" still posts FriendApplyAcceptEvent(0,
            // "from") but inserts no conversation.
            val playerId = (data["playerId"] as? Number)?.toInt()  ?: run {
                fe("playerId 参数校验失败")
                0
            }
            // as? Number accepts any numeric boxing, such as a Double from JSON parsing; toInt
            // truncates, so 12.0 becomes 12.
            val friendIdNumber = (data["friendId"] as? Number)?.toInt()
            if (friendIdNumber != null ) {
                friendId = friendIdNumber
            } else {
                fe("friendId 参数校验失败")
            }
            val addFriendData = ChatMessageAllowAddData(type, playerId, friendId)
            fd("handleAllowAddFriendAsync -> 解析后的数据: $addFriendData")
            // 需要插入会话的好友 ID，0 表示不插入
            var newFriendId = 0
            when(addFriendData.type) {
                "from" -> {
                    fd("*** type == from 被动添加好友成功")
                    val fromFriendId = addFriendData.playerId
                    if (fromFriendId != null) {
                        newFriendId = fromFriendId
                        EventBus.getDefault().post(FriendApplyAcceptEvent(fromFriendId, "from"))
                    } else {
                        fe("*** 参数异常: playerId 为空")
                    }
                }
                "mine" -> {
                    fd("*** type == mine 主动添加好友")
                    val mineFriendId = addFriendData.friendId
                    if (mineFriendId != null) {
                        newFriendId = mineFriendId
                        EventBus.getDefault().post(FriendApplyAcceptEvent(mineFriendId, "mine"))
                    } else {
                        fe("*** 参数异常: friendId 为空")
                    }
                }
                else -> {
                    fe("*** 未知的类型: ${addFriendData.type}")
                }
            }
            // A 0 here covers unknown types, null ids and ids that fell back to 0.
            if (newFriendId != 0) {
                // 将新的好友插入到会话中
                ChatManager.insertNewFriendConversation(newFriendId)
            }
        } catch (e: Exception) {
            CoreLogger.logError("handleAllowAddFriendAsync -> 处理消息时发生错误 error: ", e.message)
        }
    }
}
