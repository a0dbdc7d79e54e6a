package zw.jsbridge

/** What a page reads as window.zwapp.appInfo. */
data class AppInfo(
    val packageName: String,
    val appName: String,
    val appId: String,
    val versionName: String,
    val versionCode: String,
)
