/*
 * Answers the page's appIsReview call with a JSON success response whose data holds one isReview
 * flag, taken from the app info provider registered with Bridger.
 */
package zw.jsbridge.bridgehandler.appinfo

import android.content.Context
import com.google.gson.Gson
import zw.jsbridge.Bridger
import zw.jsbridge.ResultResponse
import zw.jsbridge.bridgehandler.AbsBridgeHandler
import zw.jsbridge.core.myinterface.CallBackFunction

/**
 * 获取 是否提审版本
 */
class AppIsReviewBridgeHandler : AbsBridgeHandler() {

    companion object {
        const val HANDLER_NAME = "appIsReview"
    }

    override fun handling(context: Context?, data: String?, callBackFunction: CallBackFunction?) {
        // With no provider registered the flag falls back to false, and the data argument is not
        // read.
        val isReview: Boolean = Bridger.getAppInfoProvider()?.isReview() ?: false
        val resultResponse = ResultResponse(
            true, "成功", mapOf("isReview" to isReview)
        )
        callBackFunction?.onCallBack(Gson().toJson(resultResponse))
    }
}
