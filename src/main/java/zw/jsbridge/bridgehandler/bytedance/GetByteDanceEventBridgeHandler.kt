/*
 * Forwards an analytics event from the page to the ByteDance AppLog SDK. The data is a JSON object
 * with an event string and a params object. params is copied into a new object with each value as
 * a string, the event goes through AppLog.onEventV3, and an empty OK result follows.
 */
package zw.jsbridge.bridgehandler.bytedance

import android.content.Context
import com.bytedance.applog.AppLog
import org.json.JSONException
import org.json.JSONObject
import zw.jsbridge.bridgehandler.AbsBridgeHandler
import zw.jsbridge.core.myinterface.CallBackFunction

/**
 * 获取 字节跳动事件
 */
class GetByteDanceEventBridgeHandler : AbsBridgeHandler() {

    companion object{
        const val HANDLER_NAME = "getByteDanceEvent"
    }

    override fun handling(context: Context?, data: String?, callBackFunction: CallBackFunction?) {
        try {
            // Malformed text, or a missing event or params key, throws JSONException, which is
            // answered with errorParam before anything is reported.
            val jsonObject = data?.let { JSONObject(it) }
            //事件id
            val event = jsonObject?.getString("event").toString()
            //事件体
            val paramsJsonObject = jsonObject?.getJSONObject("params")
            val openParamsJsonObject = JSONObject()
            // getString turns values that are not strings into text, so {"level": 3} is sent as
            // {"level": "3"}.
            paramsJsonObject?.keys()?.let { iterator ->
                while (iterator.hasNext()) {
                    val key = iterator.next()
                    // Each key and value is also printed to standard output.
                    println("key: $key, value: ${paramsJsonObject.getString(key)}")
                    openParamsJsonObject.put(key, paramsJsonObject.getString(key))
                }
            }
            AppLog.onEventV3(event, openParamsJsonObject)
        } catch (e: JSONException) {
            errorParam(context, data, callBackFunction)
            e.printStackTrace()
            return
        }
        emptyOKResult(context, callBackFunction)
    }
}
