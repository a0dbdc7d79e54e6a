/*
 * Accepts a friend request. It logs the JSON payload, invokes hub method "AllowAddFriendAsync"
 * with the log id, group id and remark, then marks the local new-friend record with that log id as
 * agreed and read. No exception is caught here.
 */
package cn.evbetec.app.signalr.request

import cn.evbetec.app.biz.BizLogger
import hub.HubEventRegistry
import cn.evbetec.app.data.entity.IMChatNewFriend
import cn.evbetec.app.data.repository.IMChatNewFriendRepo
import com.hjq.base.funs.jsonKtSerialization

/**
 * 允许添加好友
 */
object AllowAddFriendAsyncRequest {
    /**
     * @param logId 唯一标识
     * @param groupId 朋友分组Id
     * @param remark 朋友备注
     */
    fun send(logId: Int, groupId: Int, remark: String) {
        val request = AllowAddFriendRequest(logId, groupId, remark)
        // 使用 Json 实例进行序列化
        val json = jsonKtSerialization
        val serializedData = json.encodeToString(request)
        BizLogger.logDebug("序列化后的数据：", serializedData) // 输出序列化后的字符串
        HubEventRegistry
            .send("AllowAddFriendAsync", logId, groupId, remark)

        //修改通知中加好友记录为已同意
        IMChatNewFriendRepo.getInstance().getNewFriendByLogId(logId)?.let { newFriend: IMChatNewFriend ->
            newFriend.isAgree = true
            newFriend.isRead = true
            // Saves the edited record; if there is no record for logId, nothing local changes.
            IMChatNewFriendRepo.getInstance().insertNewFriend(newFriend)
        }

    }
}
