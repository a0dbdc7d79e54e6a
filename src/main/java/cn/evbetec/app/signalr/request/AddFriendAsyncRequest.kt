/*
 * Builds an add-friend payload, logs its JSON form, then invokes hub method "AddFriendAsync" with
 * the four values as separate arguments. Any exception from either step is logged and swallowed,
 * so callers see no failure.
 */
package cn.evbetec.app.signalr.request

import hub.HubEventRegistry
import cn.evbetec.app.core.CoreLogger
import com.hjq.base.funs.jsonKtSerialization
import timber.log.Timber

/**
 * 添加好友的请求
 */
object AddFriendAsyncRequest {
    /**
     * @param friendId:好友id
     * @param friendGroupId:给好友的分组id
     * @param remark:给好友的备注名称
     * @param reason:添加好友的理由
     */
    suspend fun send(friendId: Int, friendGroupId: Int, remark: String, reason: String) {
        try {
            val request = AddFriendRequest(friendId, friendGroupId, remark, reason)

            // 使用 Json 实例进行序列化
            val json = jsonKtSerialization
            // This JSON string only feeds the debug log; the hub receives the raw parameters, not
            // this text.
            val serializedData = json.encodeToString(request)
            Timber.d("XUEXUEXUE 序列化后的数据：$serializedData") // 输出序列化后的字符串
            HubEventRegistry
                .send("AddFriendAsync", friendId, friendGroupId, remark, reason)
        } catch (e: Exception) {
            CoreLogger.logError(" 序列化过程中发生错误 error：", e.message)
        }

    }


}
