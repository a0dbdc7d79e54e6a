/*
 * Returns two device identifiers to the page: the Android ID from Settings.Secure and the oaid
 * value returned by c_2.g. c_2.b and b_2.C are called with the context first, in that order,
 * before the oaid is read. Both values go back in one JSON success response.
 */
package zw.jsbridge.bridgehandler.appinfo

import android.content.Context
import android.provider.Settings
import com.google.gson.Gson
import z5.b_2
import z5.c_2
import zw.jsbridge.ResultResponse
import zw.jsbridge.bridgehandler.AbsBridgeHandler
import zw.jsbridge.core.myinterface.CallBackFunction

/**
 * 获取app 标识信息 - 隐私信息
 */
class GetAppInfoPrivacyBridgeHandler : AbsBridgeHandler() {

    companion object {
        const val HANDLER_NAME = "getAppInfoPrivacy"
    }

    override fun handling(context: Context?, data: String?, callBackFunction: CallBackFunction?) {
        c_2.b(context)
        b_2.C(context)
        val oaid = c_2.g(context)
        val androidId: String = Settings.Secure.getString(context?.contentResolver, Settings.Secure.ANDROID_ID)
        val resultResponse = ResultResponse(
            true, "成功", mapOf(
                "androidId" to androidId, "oaid" to oaid,
            )
        )
        callBackFunction?.onCallBack(Gson().toJson(resultResponse))
    }

}
