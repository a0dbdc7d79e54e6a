/*
 * Passes a QR-code scan request from the web page to native code. It reads callbackName from the
 * JSON data, posts it in a CallScanQRcodeEvent on the default EventBus and reports success at
 * once, before any scan runs. Unparseable JSON is answered as a parameter error.
 */
package zw.jsbridge.bridgehandler

import org.greenrobot.eventbus.EventBus
import android.content.Context
import org.json.JSONException
import org.json.JSONObject
import zw.jsbridge.core.myinterface.CallBackFunction
import zw.jsbridge.event.CallScanQRcodeEvent

class ScanQRCodeBridgeHandler : AbsBridgeHandler() {

    companion object {
        const val HANDLER_NAME = "scanQRCode"
    }

    override fun handling(context: Context?, data: String?, function: CallBackFunction?) {

        try {
            // Null data gives a null object, so no event is posted.
            val jsonObject = if (data != null) {
                JSONObject(data)
            } else {
                null
            }

            if (jsonObject != null && jsonObject.has("callbackName")) {
                val callbackName : String? = if (jsonObject != null) {
                    jsonObject.getString("callbackName")
                } else {
                    null
                }

                if (callbackName != null) {
                    // 在这里可以使用 callbackName 的值，即 "callbackName": "callbackNamePlaceholder"
                    val bus = EventBus.getDefault()
                    bus.post(CallScanQRcodeEvent(callbackName))

                }

                emptyOKResult(context,function)
            }

        } catch (e: JSONException) {
            errorParam(context,data,function)
            e.printStackTrace()
        }


    }
}
