/*
 * Answers the "getAppInfo" bridge call with a map of app details. The app name is read from the
 * package manager's label for this package, and the channel name and number come from
 * Bridger.getPackageChannel(). The map is wrapped in a success ResultResponse, serialized to JSON
 * with Gson and passed to the callback.
 */
package zw.jsbridge.bridgehandler

import android.content.Context

import com.google.gson.Gson

import zw.jsbridge.Bridger
import zw.jsbridge.ResultResponse
import zw.jsbridge.core.myinterface.CallBackFunction

class GetAppInfoBridgeHandler : AbsBridgeHandler() {
    companion object {
        const val HANDLER_NAME = "getAppInfo"
    }

    /**
     * The context must not be null, because its package name and PackageManager supply the label;
     * data is not read. The id and version values are the literal strings shown.
     */
    override fun handling(context: Context?, data: String?, function: CallBackFunction?) {
        val packageName = context!!.packageName // 包名
        val applicationId = "com.example.app"
        val packageManager = context.packageManager
        val applicationInfo = packageManager.getApplicationInfo(packageName, 0)
        val applicationName = packageManager.getApplicationLabel(applicationInfo)
                .toString() // 应用名(String)
        val versionCode = "102"

        val versionName = "1.0.2"
        // The channel fields are copied into the response as they are, so their JSON types follow
        // whatever types name and num have.
        val packageChannel = Bridger.getPackageChannel()
        val channelName = packageChannel.name
        val channelNo = packageChannel.num
        // 响应数据
        val result = ResultResponse(true, "成功",
                mapOf(
                        "channelName" to channelName,
                        "channelNo" to channelNo,
                        "applicationId" to applicationId,
                        "applicationName" to applicationName,
                        "versionCode" to versionCode,
                        "versionName" to versionName
                )
        )
        // The whole ResultResponse is serialized, so the JS side gets the success flag and message
        // together with the nested map. Nothing is sent when function is null.
        val dataJson = Gson().toJson(result)
        function?.onCallBack(dataJson)
    }
}
