/*
 * Gives the page the app's channel name and number from Bridger. When either one is missing, the
 * page gets an error message instead.
 */
package zw.jsbridge.bridgehandler.appinfo

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import zw.jsbridge.Bridger
import zw.jsbridge.ResultResponse
import zw.jsbridge.bridgehandler.AbsBridgeHandler
import zw.jsbridge.core.myinterface.CallBackFunction

/**
 * 获取 应用程序渠道 信息
 */
class GetChannelBridgeHandler : AbsBridgeHandler() {

    companion object {
        const val HANDLER_NAME = "getChannel"
    }

    override fun handling(context: Context?, data: String?, callBackFunction: CallBackFunction?) {
        val packageChannel = Bridger.getPackageChannel()
        // TextUtils.isEmpty is true for both null and "". The name is checked first, so when name
        // and number are both empty the page sees only the name message.
        if (TextUtils.isEmpty(packageChannel.name)) {
            emptyErrorResult(context, "渠道分包为空", callBackFunction)
            return
        }
        if (TextUtils.isEmpty(packageChannel.num)) {
            emptyErrorResult(context, "渠道分包编号为空", callBackFunction)
            return
        }
        // In the reply the number goes under the key channel, not num.
        val resultResponse = ResultResponse(
            true, "成功",
            mapOf(
                "name" to packageChannel.name,
                "channel" to packageChannel.num,
            )
        )
        callBackFunction?.onCallBack(Gson().toJson(resultResponse))
    }

}
