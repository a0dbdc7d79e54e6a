/*
 * Reports a registration from the page to ByteDance through GameReportHelper.onEventRegister. It
 * uses the registerWay text and the isSuccess flag from the JSON data, then replies with an empty
 * OK result.
 */
package zw.jsbridge.bridgehandler.bytedance

import android.content.Context
import com.bytedance.applog.game.GameReportHelper
import org.json.JSONException
import org.json.JSONObject
import zw.jsbridge.bridgehandler.AbsBridgeHandler
import zw.jsbridge.core.myinterface.CallBackFunction

/**
 * 获取 字节跳动 注册事件
 */
class GetByteDanceRegisterEventBridgeHandler : AbsBridgeHandler() {

    companion object{
        const val HANDLER_NAME = "getByteDanceRegisterEvent"
    }

    override fun handling(context: Context?, data: String?, callBackFunction: CallBackFunction?) {
        try {
            val jsonObject = data?.let { JSONObject(it) }
            val registerWay = jsonObject?.getString("registerWay").toString()
            // An empty registerWay, as in {"registerWay":""}, is rejected with errorParam before
            // anything is reported; a missing key throws instead and goes to the catch below.
            if (registerWay.isEmpty()){
                errorParam(context, data, callBackFunction)
                return
            }
            //注册结果，是否成功
            val isSuccess = jsonObject?.getBoolean("isSuccess")
            //注册事件上报
            GameReportHelper.onEventRegister(registerWay, isSuccess ?: false)
        } catch (e: JSONException) {
            errorParam(context, data, callBackFunction)
            e.printStackTrace()
            return
        }
        emptyOKResult(context, callBackFunction)
    }
}
