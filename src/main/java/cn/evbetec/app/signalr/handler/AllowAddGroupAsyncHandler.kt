/*
 * Handles a verified join-group push. It needs a string type and a numeric groupId. "mine" clears
 * the stored member list for that group, "user" only logs, and any other type logs an error. No
 * try/catch wraps this handler, so exceptions reach the caller.
 */
package cn.evbetec.app.signalr.handler

import cn.evbetec.app.biz.fd
import cn.evbetec.app.biz.fe
import cn.evbetec.app.biz.chat.ChatLogger
import cn.evbetec.app.biz.im.GroupMemberManager
import cn.evbetec.app.signalr.MessageHandler

/**
 * 验证后入群
 */
class AllowAddGroupAsyncHandler : MessageHandler {
    override fun handleMessage(message: String?, data: Map<String, Any>) {
        fd("handleAllowAddGroupAsync -> 验证后入群, 数据: $data")
        val type = data["type"] as? String
        if (type == null) {
            fe("*** 参数异常: type 为空或不是字符串")
            return
        }
        // A missing or non-numeric groupId is logged here and becomes null, which makes the next
        // check return early.
        val groupId = (data["groupId"] as? Number)?.toInt()  ?: run {
            fe("groupId 参数校验失败")
            null
        }
        if (groupId == null) {
            return
        }

        if (type == "mine") {
            fd("*** 自己接受进群申请, 入群成功, 群ID: $groupId")

            // 清空群成员列表缓存
            fd("*** 清空群成员列表缓存, 群ID: $groupId")
            // Only the member list of this one group is cleared; other groups are untouched.
            GroupMemberManager.clearGroupMembers(groupId)


        } else if (type == "user") {
            ChatLogger.logWithInt(
                "*** 用户进群, 入群成功, 群ID: ",
                groupId
            )
        } else {
            fe("*** 参数异常: type 不是 mine 或 user")
            return
        }
    }
}
