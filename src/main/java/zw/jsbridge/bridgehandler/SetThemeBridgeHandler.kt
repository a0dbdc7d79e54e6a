/*
 * Passes a status-bar colour from the web page to native code. handling reads color from the JSON
 * data, expands a three-digit hex form, logs it and posts it in a SetThemeEvent on the default
 * EventBus, then reports success. JSON errors and invalid short forms are answered as parameter
 * errors.
 */
package zw.jsbridge.bridgehandler

import org.greenrobot.eventbus.EventBus
import android.content.Context
import android.text.TextUtils
import org.json.JSONException
import org.json.JSONObject
import zw.jsbridge.BridgeLogger
import zw.jsbridge.core.myinterface.CallBackFunction
import zw.jsbridge.event.SetThemeEvent

class SetThemeBridgeHandler : AbsBridgeHandler() {

    companion object {
        const val HANDLER_NAME = "setTheme"
    }

    /**
     * Doubles each digit of a #RGB value, so "#f0a" becomes "#ff00aa". Any other input, including
     * a full six-digit value, throws IllegalArgumentException.
     */
    fun expandHexColor(hexColor: String): String {
        if (hexColor.startsWith("#") && hexColor.length == 4) {
            val r = hexColor[1]
            val g = hexColor[2]
            val b = hexColor[3]
            return "#$r$r$g$g$b$b"
        }
        throw IllegalArgumentException("Invalid hex color format")
    }

    override fun handling(context: Context?, data: String?, function: CallBackFunction?) {
        try {
            val jsonObject = JSONObject(data)
            var color = jsonObject.getString("color")
            // An empty colour ends the call before any event is posted.
            if (TextUtils.isEmpty(color)) {
                return
            }
            // Any 4-character value is expanded. One without a leading '#' throws
            // IllegalArgumentException, which is answered as a parameter error.
            if (color.length == 4) {
                color = expandHexColor(color)
            }
            BridgeLogger.d("SetThemeBridgeHandler", "修改状态栏颜色color ->$color")
            val bus = EventBus.getDefault()
            bus.post(SetThemeEvent(color))
            emptyOKResult(context,function)
        } catch (e: JSONException) {
            errorParam(context,data,function)
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            errorParam(context,data,function)
            e.printStackTrace()
        }
    }

}
