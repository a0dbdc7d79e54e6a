/*
 * Bridges an HTTP callback to a CompletableDeferred so a coroutine can await the group chat list.
 * Success completes it with the received list, and failure logs and completes it with an empty
 * list.
 */
package cn.evbetec.app.core

import cn.evbetec.app.data.model.ContactGroup
import com.hjq.http.config.IRequestApi
import com.hjq.http.listener.HttpCallbackProxy
import kotlinx.coroutines.CompletableDeferred

/**
 * 回调：获取群聊列表
 */
class FetchGroupsListCallback(
    activity: BasicActivity,
    private val deferred: CompletableDeferred<List<ContactGroup>>
) : HttpCallbackProxy<List<ContactGroup>>(activity) {

    /**
     * Left empty so nothing happens when the request starts.
     */
    override fun onHttpStart(api: IRequestApi) {
        // 不做处理
    }

    override fun onHttpSuccess(result: List<ContactGroup>) {
        deferred.complete( result)
    }

    override fun onHttpFail(throwable: Throwable) {
        // The base proxy's failure handling runs before logging and completing.
        super.onHttpFail(throwable)
        CoreLogger.logError("获取群聊列表失败 error: ", throwable.message)
        // An empty list lets the awaiting coroutine resume normally after a failure.
        deferred.complete(emptyList())
    }
}
