/*
 * Shows a native toast requested by the web page. handling reads msg, type and location from the
 * JSON data, maps location to a Toaster gravity and type to a short or long toast, then reports
 * success. Missing or non-integer fields raise JSONException, which is answered as a parameter
 * error.
 */
package zw.jsbridge.bridgehandler

import android.content.Context
import android.view.Gravity
import com.hjq.toast.Toaster
import org.json.JSONException
import org.json.JSONObject
import zw.jsbridge.BridgeLogger
import zw.jsbridge.core.myinterface.CallBackFunction

class ToastBridgeHandler : AbsBridgeHandler() {

    companion object {
        const val HANDLER_NAME = "toast"
    }

    override fun handling(context: Context?, data: String?, function: CallBackFunction?) {

        try {
            val jsonObject = JSONObject(data)
            val currentThread = Thread.currentThread().name
            BridgeLogger.d("ToastBridgeHandler","jsonObject->$jsonObject, Thread is $currentThread")
            val toastMsg = jsonObject.getString("msg")
            val type = jsonObject.getInt("type") // 0 短时 1 长时
            val location = jsonObject.getInt("location") //0 中下  1 正中间 2 中上
            // Location 0 and any unknown value give BOTTOM, 1 gives CENTER and 2 gives TOP. The
            // gravity is set on Toaster itself before the message is shown.
            when(location) {
                0 -> {
                    Toaster.setGravity(Gravity.BOTTOM);
                }
                1 -> {
                    Toaster.setGravity(Gravity.CENTER);
                }
                2 -> {
                    Toaster.setGravity(Gravity.TOP);
                }
                else -> {
                    Toaster.setGravity(Gravity.BOTTOM);
                    println("未知位置")
                }
            }

            // A type other than 0 or 1 shows nothing, yet success is still reported.
            when(type) {
                0 -> {
                    Toaster.showShort(toastMsg);
                }

                1 -> {
                    Toaster.showLong(toastMsg);
                }
            }
            emptyOKResult(context,function)
        } catch (e: JSONException) {
            errorParam(context,data,function)
            e.printStackTrace()
        }

    }
}
