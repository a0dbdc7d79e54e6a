/*
 * Bridges an HTTP callback to a CompletableDeferred so a coroutine can await user info. Success
 * completes it with the user, and failure logs the error and completes it with null.
 */
package cn.evbetec.app.core

import cn.evbetec.app.biz.fd
import cn.evbetec.app.data.model.User
import com.hjq.http.config.IRequestApi
import com.hjq.http.listener.HttpCallbackProxy
import kotlinx.coroutines.CompletableDeferred

/**
 * 回调：获取用户信息
 */
class FetchUserInfoCallback(
    activity: BasicActivity,
    private val deferred: CompletableDeferred<User?>
) : HttpCallbackProxy<User>(activity) {

    /**
     * Left empty so nothing happens when the request starts.
     */
    override fun onHttpStart(api: IRequestApi) {
        // 不做处理
    }

    override fun onHttpSuccess(result: User) {
        fd("获取用户信息成功 result: ${result}")
        deferred.complete(result)
    }

    override fun onHttpFail(throwable: Throwable) {
        // The base proxy's failure handling runs before logging and completing.
        super.onHttpFail(throwable)
        CoreLogger.logError("获取用户信息失败 error: ", throwable.message)
        // Null signals failure, so awaiting code must check for it.
        deferred.complete(null)
    }
}
