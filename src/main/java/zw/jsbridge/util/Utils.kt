/*
 * Small helpers for the bridge: digit checks on strings, a dotted digit format, opening links and
 * the app settings page through intents, a connectivity check and a timestamp log.
 */
package zw.jsbridge.util

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.provider.Settings
import androidx.core.net.toUri
import java.text.SimpleDateFormat
import java.util.Date
import zw.jsbridge.BridgeLogger

/**
 * Compares whole strings lexicographically. "0" to "9" pass, and so do longer strings such as
 * "12", while "" and "a" fail.
 */
internal fun String.isDigit():Boolean{
    return this >= "0" && this <= "9"
}

internal fun String.toDottedFormat():String{
    // split("") yields each character plus an empty string at both ends. The empty strings fail
    // isDigit, so "1a23" becomes "1.2.3".
    return split("").filter { it.isDigit() }.joinToString(".")
}



internal fun openUrlWithSystemBrowser(
    context: Context?,
    link: String,
    success: () -> Unit = {},
    fail: () -> Unit = {}
) {
    // A null context returns without calling either callback.
    if (context == null) {
        return
    }
    val uri: Uri = link.toUri()
    val intent = Intent(Intent.ACTION_VIEW, uri)
    intent.addCategory(Intent.CATEGORY_BROWSABLE)
    intent.addCategory(Intent.CATEGORY_DEFAULT)
    // NEW_TASK lets a non-Activity context start the browser. If no app handles the Uri,
    // startActivity throws and fail runs instead of success.
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    try {
        context.startActivity(intent)
        success.invoke()
    } catch (e: Exception) {
        fail.invoke()
    }
}


internal fun isNetworkAvailable(context: Context): Boolean {
    val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val networkInfo: NetworkInfo? = connMgr.activeNetworkInfo
    // Returns true when the active network is either connected or merely available.
    return if (networkInfo == null) false else networkInfo.isConnected || networkInfo.isAvailable
}


fun logCurrentTime() {
    val currentTime = System.currentTimeMillis()
    val formattedTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(Date(currentTime))
    BridgeLogger.d("当前时间（精确到毫秒）：$formattedTime")
}



fun openPermissionSettings(context: Context) {
    val appInfo = context.applicationInfo
    try {
        val intent = Intent()
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        // 打开应用详情页 ACTION_APPLICATION_DETAILS_SETTINGS
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.putExtra("app_package", appInfo.packageName)
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, appInfo.packageName)
        intent.putExtra("app_uid", appInfo.uid)
        // If this intent cannot be started, the catch retries with a package: data Uri. An
        // exception from that second attempt is not caught here.
        context.startActivity(intent)
        return
    } catch (ignored: Exception) {
        // 备用方式：通过 package Uri 打开应用详情页
        val fallbackIntent = Intent()
        fallbackIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        fallbackIntent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        fallbackIntent.data = Uri.fromParts("package", appInfo.packageName, null)
        context.startActivity(fallbackIntent)
    }
}
