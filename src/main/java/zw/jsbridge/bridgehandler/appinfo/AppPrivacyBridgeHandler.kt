/*
 * Turns the page's answer to the privacy agreement into a PrivacyResultEvent on the default
 * EventBus, then replies to the page. The data is parsed as a JSON object with an agreed boolean.
 * Well-formed input gets an empty OK result, and missing or unreadable input gets the errorParam
 * reply.
 */
package zw.jsbridge.bridgehandler.appinfo

import org.greenrobot.eventbus.EventBus
import android.content.Context
import org.json.JSONException
import org.json.JSONObject
import zw.jsbridge.BridgeLogger
import zw.jsbridge.bridgehandler.AbsBridgeHandler
import zw.jsbridge.core.myinterface.CallBackFunction
import zw.jsbridge.event.PrivacyResultEvent

/**
 * 获取 隐私协议结果
 */
class AppPrivacyBridgeHandler : AbsBridgeHandler() {

    companion object {
        const val HANDLER_NAME = "appPrivacy"
    }

    override fun handling(context: Context?, data: String?, callBackFunction: CallBackFunction?) {
        BridgeLogger.d("用户同意/拒绝了隐私协议")
        try {
            val jsonObject = data?.let { JSONObject(it) }
            // A null data string, or an object without agreed, counts as a refusal: the false
            // event is still posted before the error reply.
            if (jsonObject == null || !jsonObject.has("agreed")) {
                //参数缺失，按拒绝处理
                EventBus.getDefault().post(PrivacyResultEvent(false))
                errorParam(context, data, callBackFunction)
                return
            }
            // getBoolean throws JSONException when the value cannot be read as a boolean; then, as
            // with malformed JSON, the catch replies with errorParam and no event is posted.
            val isAgreed = jsonObject.getBoolean("agreed")
            if (isAgreed){
                EventBus.getDefault().post(PrivacyResultEvent(true))
            }else{
                EventBus.getDefault().post(PrivacyResultEvent(false))
            }
        } catch (e: JSONException) {
            errorParam(context, data, callBackFunction)
            e.printStackTrace()
            return
        }
        emptyOKResult(context, callBackFunction)
    }
}
