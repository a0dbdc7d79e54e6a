/*
 * Posts a system notification built from the page's JSON; tapping it opens X5WebViewActivity with
 * the title, content, url and openUrlInApp as extras. handling parses the fields and fills in
 * defaults, checks notification permission, then calls makeNoise. makeNoise picks one of three
 * channels from the vibrate and sound flags, registers it, builds the notification and posts it.
 * The manager, channel, notification and channel id fields are overwritten on each call, so they
 * hold only the latest notification's state.
 */
package zw.jsbridge.bridgehandler.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import java.util.Calendar
import org.json.JSONException
import org.json.JSONObject
import androidx.core.app.NotificationCompat
import zw.jsbridge.bridgehandler.AbsBridgeHandler
import zw.jsbridge.core.BuildConfig
import zw.jsbridge.core.myinterface.CallBackFunction
import zw.jsbridge.x5.X5WebViewActivity

class NotificationSendBridgeHandler : AbsBridgeHandler() {
    companion object {
        const val HANDLER_NAME = "notifySend"
    }

    /**
     * 通知管理器
     */
    private lateinit var notificationManager: NotificationManager

    /**
     * 通知渠道
     */
    private lateinit var notificationChannel: NotificationChannel

    /**
     * 通知对象
     */
    private lateinit var notification: Notification

    /**
     * 通知渠道ID
     */
    private lateinit var channelId: String

    /**
     * 通知ID
     */
    private val defaultNotificationId = 10000

    /**
     * 发出通知
     */
    private fun makeNoise(context: Context,
                          title: String,
                          content: String,
                          url: String,
                          openUrlInApp:Boolean,
                          ongoing:Boolean,
                          interval:Int,
                          vibrate:Boolean,
                          sound:Boolean): Boolean {
        // Assigned on every call, so this lateinit field is set before anything below uses it.
        notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // 点击通知后启动的页面
        val intent = Intent(
           context,
           X5WebViewActivity::class.java
        )
        // 传值到页面
        intent.putExtra("title", title)
        intent.putExtra("content", content)
        intent.putExtra("url", url)
        intent.putExtra("openUrlInApp", openUrlInApp)

        // 设置启动页面
        val pendingIntent = PendingIntent.getActivity(
            context,
            System.currentTimeMillis().toInt(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // Vibrate with sound gives high importance. No sound gives minimum importance whatever
        // vibrate is. Sound without vibrate gives default importance; for example, vibrate=false
        // and sound=true takes the last branch.
        if (vibrate && sound) {
            channelId = "cn.evbetec.npddnotifySend_001"
            notificationChannel =
                NotificationChannel(channelId, BuildConfig.APP_NAME, NotificationManager.IMPORTANCE_HIGH)
        } else if (!sound) {
            channelId = "cn.evbetec.npddnotifySend_002"
            notificationChannel =
                NotificationChannel(channelId, BuildConfig.APP_NAME, NotificationManager.IMPORTANCE_MIN)
        } else {
            channelId = "cn.evbetec.npddnotifySend_003"
            notificationChannel =
                NotificationChannel(channelId, BuildConfig.APP_NAME, NotificationManager.IMPORTANCE_DEFAULT)
        }
        // 震动
        if (vibrate) {
            // Vibrates once for 500 ms when the notification is posted, through the Vibrator
            // rather than a channel setting.
            val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE))
        }
        if (!sound) {
            // Must come before createNotificationChannel, since the app cannot change a channel's
            // sound once it is registered.
            notificationChannel.setSound(null, null)
        }

        // 注册了这个通道
        notificationManager.createNotificationChannel(notificationChannel)

        // 创建通知构建器
        val builder = NotificationCompat.Builder(context, channelId)

        // getIdentifier returns 0 when no drawable of that name exists, and then neither icon is
        // set.
        val drawableResId: Int = context.resources.getIdentifier("@drawable/push_small", null, context.packageName)
        if (drawableResId != 0) {
            builder.setSmallIcon(drawableResId)
            val largeIcon: Bitmap = BitmapFactory.decodeResource(context.resources, drawableResId)
            builder.setLargeIcon(largeIcon)
        }

        // 消息标题
        builder.setContentTitle(title)

        // 消息内容
        builder.setContentText(content)

        // 打开新页面
        builder.setContentIntent(pendingIntent)

        // 点击以后自动取消
        builder.setAutoCancel(true)

        // 指定消息产生毫秒数（为了按顺序显示消息）
        builder.setWhen(System.currentTimeMillis())

        // 公开可见
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

        // 消息优先级
        builder.setPriority(Notification.PRIORITY_HIGH)

        // Keeps the builder's sound in line with the channel's; Android versions without channels
        // use this builder setting.
        if (sound){
            builder.setSound((Settings.System.DEFAULT_NOTIFICATION_URI))
        }else {
            builder.setSound((null))
        }
        notification = builder.build()
        if (ongoing){
            // Assigning flags replaces those the builder set, so an ongoing notification loses
            // auto-cancel. The fixed id 10000 makes a new ongoing notification replace the
            // previous one.
            notification.flags = Notification.FLAG_ONGOING_EVENT
            notificationManager.notify(defaultNotificationId,notification)
        }else{
            notification.flags = Notification.FLAG_AUTO_CANCEL
            // 用当前时间作为通知ID
            val millisecond = Calendar.getInstance().timeInMillis
            // Each non-ongoing notification gets a time-based id truncated to Int, so successive
            // ones sit side by side instead of replacing each other.
            notificationManager.notify(millisecond.toInt(), notification)
        }
        return true
    }

    override fun handling(context: Context?, data: String?, function: CallBackFunction?) {
        var title: String = ""
        var content: String = ""
        var url:String = ""
        var openUrlInApp:Boolean = true
        var ongoing:Boolean = false
        var interval:Int = 0
        var vibrate:Boolean = false
        var sound:Boolean = false

        try {
            val json = data?.let { JSONObject(it) }
            // A missing title or content makes getString throw, which is reported as errorParam.
            // The remaining keys are optional and fall back to the defaults declared above.
            title = json?.getString("title").toString()
            content = json?.getString("content").toString()
            url = if (json != null && json.has("url")) {
                json.getString("url") ?: ""
            } else {
                ""
            }
            openUrlInApp = if (json != null && json.has("openUrlInApp")) {
                json.getBoolean("openUrlInApp")
            } else {
                true
            }
            ongoing = if (json != null && json.has("ongoing")) {
                json.getBoolean("ongoing")
            } else {
                false
            }
            interval = if (json != null && json.has("interval")) {
                json.getInt("interval")
            } else {
                0
            }
            vibrate = if (json != null && json.has("vibrate")) {
                json.getBoolean("vibrate")
            } else {
                false
            }
            sound = if (json != null && json.has("sound")) {
                json.getBoolean("sound")
            } else {
                false
            }
            if (title.isEmpty() || content.isEmpty()) {
                errorParam(context, data, function)
                return
            }
        } catch (e: JSONException) {
            errorParam(context, data, function)
            e.printStackTrace()
            return
        }
        context!!
        // 发出通知
        if (XXPermissions.isGranted(context, Permission.POST_NOTIFICATIONS)) {
           if (makeNoise(context, title, content, url, openUrlInApp, ongoing, interval, vibrate, sound)){
               emptyOKResult(context, function)
           }else{
               emptyErrorResult(context, function)
           }
        }else {
            emptyErrorResult(context, function)
        }
    }
}
