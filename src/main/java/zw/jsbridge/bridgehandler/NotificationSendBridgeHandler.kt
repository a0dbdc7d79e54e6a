/*
 * Handles the "notifySend" bridge call, which posts a local notification. handling parses the JSON
 * payload into a title, content, url and option flags, with defaults for any flag that is absent.
 * It rejects empty title or content through errorParam, and stops with emptyErrorResult when
 * POST_NOTIFICATIONS is not granted. Otherwise makeNoise picks a channel from the vibrate and
 * sound flags, may vibrate at once, and builds a notification whose tap opens
 * BridgeWebViewActivity with the payload as extras. The lateinit fields are rewritten on every
 * makeNoise call, so they only ever hold the latest notification's objects.
 */
package zw.jsbridge.bridgehandler

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings

import androidx.core.app.NotificationCompat

import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions

import java.util.Calendar

import org.json.JSONException
import org.json.JSONObject

import zw.jsbridge.core.BuildConfig
import zw.jsbridge.core.myinterface.CallBackFunction
import zw.jsbridge.ui.BridgeWebViewActivity

class NotificationSendBridgeHandler : AbsBridgeHandler() {
    companion object {
        const val HANDLER_NAME = "notifySend"
    }

    /**
     * Fixed id for ongoing notifications, so each new ongoing notification replaces the previous
     * one in the shade instead of stacking.
     */
    private val defaultNotificationId = 10000
    /**
     * These are assigned only inside makeNoise; reading them before its first call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var notification: Notification
    private lateinit var notificationChannel : NotificationChannel
    private lateinit var channelId: String
    private lateinit var notificationManager: NotificationManager


    /**
     * Returns true whenever it completes; any exception from the system services propagates to
     * handling.
     */
    private fun makeNoise(context: Context?,title: String, content: String,
                          url: String,openUrlInApp: Boolean,ongoing: Boolean,interval: Int,
                          vibrate: Boolean, sound: Boolean) : Boolean {

        notificationManager =
                context!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val intent = Intent(context, BridgeWebViewActivity::class.java).apply {
            putExtra("title", title)
            putExtra("content", content)
            putExtra("url", url)
            putExtra("openUrlInApp", openUrlInApp)
        }
        // A time-based request code gives each notification its own PendingIntent, so tapping
        // an older notification opens with its own extras.
        val pendingIntent: PendingIntent = PendingIntent.getActivity(context, System.currentTimeMillis().toInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        // Each sound and vibrate combination gets its own channel id, because Android fixes a
        // channel's importance and sound once it is created. vibrate=true with sound=true gives
        // _001 (HIGH). Any call with sound=false, for example vibrate=true and sound=false, gives
        // _002 (MIN). sound=true with vibrate=false gives _003 (DEFAULT).
        if (vibrate && sound) {
            channelId = "com.example.appnotifySend_001"
            val channelName = BuildConfig.APP_NAME
            val importance = NotificationManager.IMPORTANCE_HIGH
            notificationChannel = NotificationChannel(channelId, channelName, importance)
        } else if (!sound) {
            channelId = "com.example.appnotifySend_002"
            val channelName = BuildConfig.APP_NAME
            val importance = NotificationManager.IMPORTANCE_MIN
            notificationChannel = NotificationChannel(channelId, channelName, importance)
        } else {
            channelId = "com.example.appnotifySend_003"
            val channelName = BuildConfig.APP_NAME
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            notificationChannel = NotificationChannel(channelId, channelName, importance)
        }
        // Vibration is done directly through Vibrator as a 500 ms one-shot at the default
        // amplitude (-1). It happens whether or not the notification is shown, and is separate
        // from the channel's settings.
        if (vibrate) {
            val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            val vibrationEffect = VibrationEffect.createOneShot(500, -1)
            vibrator.vibrate(vibrationEffect)
        }

        // This must happen before createNotificationChannel, since on Android 8+ the sound comes
        // from the channel, not the builder.
        if (!sound) {
            notificationChannel.setSound(null,null)
        }

        notificationManager.createNotificationChannel(notificationChannel)
        val builder = NotificationCompat.Builder(context, channelId)
        // The icon is looked up by name at runtime; getIdentifier returns 0 when the app has no
        // push_small drawable, and then no icon is set.
        val drawableResId = context.resources.getIdentifier("@drawable/push_small", null, context.packageName)
        if (drawableResId != 0) { // 检查资源是否存在
            builder.setSmallIcon(drawableResId)
            builder.setLargeIcon(BitmapFactory.decodeResource(context.resources, drawableResId))
        }

        builder.setContentTitle(title)
        builder.setContentText(content)
        builder.setContentIntent(pendingIntent)
        builder.setAutoCancel(true)
        val currentTimeMillis = System.currentTimeMillis()
        builder.setWhen(currentTimeMillis)
        // Priority and the builder's sound only take effect below Android 8, where channels are
        // ignored.
        builder.setPriority(NotificationCompat.PRIORITY_HIGH)
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        if (sound) {
            builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
        } else {
            builder.setSound(null)
        }
        notification = builder.build()
        // Assigning flags replaces any flags the builder set. A non-ongoing notification gets an
        // id from the current millis truncated to Int, so each one usually has its own slot; the
        // id may be negative, which notify accepts.
        if (ongoing) { // 常驻通知
            notification.flags = Notification.FLAG_ONGOING_EVENT
            notificationManager.notify(defaultNotificationId, notification)
        } else {
            notification.flags = Notification.FLAG_AUTO_CANCEL
            // 创建一个以当前时间为基础的长整型数据并把它转换为整型
            val id =  Calendar.getInstance().timeInMillis.toInt()
            notificationManager.notify(id, notification)
        }

        return true
    }


    override fun handling(context: Context?, data: String?, function: CallBackFunction?) {
        // 通知栏 动态权限 （判断本地是否开启通知权限）：「开启、关闭」

        try {
            // getString throws JSONException when title or content is missing. Optional keys are
            // guarded with has() and fall back to the defaults below.
            val dataJson = data?.let { JSONObject(it) }
            val title: String = dataJson?.getString("title").toString()
            val content: String = dataJson?.getString("content").toString()
            var url: String = ""
            if (dataJson?.has("url") == true) {
                url = dataJson.getString("url")
            }
            var openUrlInApp = true
            if (dataJson?.has("openUrlInApp") == true) {
                openUrlInApp = dataJson.getBoolean("openUrlInApp")
            }
            var ongoing = false
            if (dataJson?.has("ongoing") == true) {
                ongoing = dataJson.getBoolean("ongoing")
            }
            var interval: Int = 0
            if (dataJson?.has("interval") == true) {
                interval = dataJson.getInt("interval")
            }
            var vibrate: Boolean = false
            if (dataJson?.has("vibrate") == true) {
                vibrate = dataJson.getBoolean("vibrate")
            }
            var sound =false
            if (dataJson?.has("sound") == true) {
                sound = dataJson.getBoolean("sound")
            }
            // An empty title or content is a parameter error, reported with the original data.
            if (title.isEmpty() || content.isEmpty()) {
                errorParam(context,data,function)
                return
            }
            // 检查通知权限
            if (!XXPermissions.isGranted(context!!, Permission.POST_NOTIFICATIONS)) {
                emptyErrorResult(context,function)
                return // 不再继续发送通知
            }

            val result = makeNoise(context,title, content,url,openUrlInApp,ongoing,interval,vibrate,sound)

            if (result) {
                emptyOKResult(context,function)
            } else {
                emptyErrorResult(context,function)
            }
        } catch (e: JSONException) {
            errorParam(context,data,function)
            e.printStackTrace()
        }

    }
}
