/*
 * Reports the app's identity to the page. It reads the package name, display label, version code
 * and version name from PackageManager, and the channel name and number from Bridger. The class
 * carries two handler names, appInfo and getAppInfo, so both calls get the same JSON success
 * response built with Gson and passed to the callback.
 */
package zw.jsbridge.bridgehandler.appinfo

import android.content.Context
import com.google.gson.Gson
import zw.jsbridge.Bridger
import zw.jsbridge.ResultResponse
import zw.jsbridge.bridgehandler.AbsBridgeHandler
import zw.jsbridge.core.myinterface.CallBackFunction

/**
 * 获取应用程序 信息
 */
class GetAppInfoBridgeHandler : AbsBridgeHandler() {

    companion object {
        const val HANDLER_NAME_APP_INFO = "appInfo"
        const val HANDLER_NAME_GET_APP_INFO = "getAppInfo"
    }

    override fun handling(context: Context?, data: String?, callBackFunction: CallBackFunction?) {
        // A null context throws NullPointerException here, before any reply is sent; every lookup
        // below uses the app's own package with flags 0.
        val packageName: String = context!!.packageName
        val packageManager = context.packageManager
        val applicationInfo = packageManager.getApplicationInfo(packageName, 0)
        val applicationName = packageManager.getApplicationLabel(applicationInfo).toString()
        val packageChannel = Bridger.getPackageChannel()
        // versionCode is turned into text below, so a code of 42 reaches the page as "42".
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        // applicationId, versionCode, versionName, the label and the channel are read at runtime.
        val resultResponse = ResultResponse(
            true, "成功", mapOf(
                "channelName" to packageChannel.name,
                "channelNo" to packageChannel.num,
                "applicationId" to packageName,
                "applicationName" to applicationName,
                "versionCode" to packageInfo.versionCode.toString(),
                "versionName" to packageInfo.versionName,
            )
        )
        callBackFunction?.onCallBack(Gson().toJson(resultResponse))
    }

}
