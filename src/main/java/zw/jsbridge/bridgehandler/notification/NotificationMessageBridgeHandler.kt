/*
 * Takes a title and content from the page's JSON. When notification permission is granted, it
 * posts them as a NotificationMessageEvent on the default EventBus for a subscriber to display.
 * The page gets an empty success either way, so the reply does not show whether the event was
 * posted.
 */
package zw.jsbridge.bridgehandler.notification

import org.greenrobot.eventbus.EventBus
import android.content.Context
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import org.json.JSONException
import org.json.JSONObject
import zw.jsbridge.bridgehandler.AbsBridgeHandler
import zw.jsbridge.core.myinterface.CallBackFunction
import zw.jsbridge.event.NotificationMessageEvent

class NotificationMessageBridgeHandler : AbsBridgeHandler() {
    companion object {
        const val HANDLER_NAME = "notifyMessage"
    }

    override fun handling(context: Context?, data: String?, function: CallBackFunction?) {
        var title: String = ""
        var content: String = ""
        try {
            val json = data?.let { JSONObject(it) }
            // getString throws JSONException when a key is absent, and the catch turns that into
            // errorParam. An empty value fails the check below.
            title = json?.getString("title").toString()
            content = json?.getString("content").toString()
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
        if (XXPermissions.isGranted(context, Permission.POST_NOTIFICATIONS)) {
            val event = NotificationMessageEvent(
                title,
                content
            )
            EventBus.getDefault().post(event)
        }
        emptyOKResult(context, function)
    }
}
