/*
 * Bridges an HTTP callback to a CompletableDeferred so a coroutine can await the friends list.
 * Success completes it with the received list, and failure logs the error and completes it with an
 * empty list instead of an exception.
 */
package cn.evbetec.app.core

import cn.evbetec.app.biz.fd
import cn.evbetec.app.data.model.ContactFriendGroup
import com.hjq.http.config.IRequestApi
import com.hjq.http.listener.HttpCallbackProxy
import kotlinx.coroutines.CompletableDeferred

/**
 * 回调：获取好友列表
 */
class FetchFriendsListCallback(
    activity: BasicActivity,
    private val deferred: CompletableDeferred<List<ContactFriendGroup>>
) : HttpCallbackProxy<List<ContactFriendGroup>>(activity) {

    /**
     * Left empty so nothing happens when the request starts.
     */
    override fun onHttpStart(api: IRequestApi) {
        // 不做处理
    }

    override fun onHttpSuccess(result: List<ContactFriendGroup>) {
        fd("用户列表: ${result}")
        deferred.complete(result)
    }

    override fun onHttpFail(throwable: Throwable) {
        // The base proxy's failure handling runs before logging and completing.
        super.onHttpFail(throwable)
        CoreLogger.logError("获取好友列表失败 error: ", throwable.message)
        // An empty list lets the awaiting coroutine resume normally after a failure.
        deferred.complete(emptyList())
    }
}
