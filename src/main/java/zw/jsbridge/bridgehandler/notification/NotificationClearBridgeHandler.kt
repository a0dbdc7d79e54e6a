/*
 * Cancels every notification this app has posted, then sends the page an empty success. Context
 * must be non-null or the forced unwrap throws.
 */
package zw.jsbridge.bridgehandler.notification

import android.app.NotificationManager
import android.content.Context
import zw.jsbridge.bridgehandler.AbsBridgeHandler
import zw.jsbridge.core.myinterface.CallBackFunction

class NotificationClearBridgeHandler : AbsBridgeHandler() {
    companion object {
        const val HANDLER_NAME = "notifyClear"
    }

    override fun handling(context: Context?, data: String?, function: CallBackFunction?) {
        context!!
        val notificationManager = context.getSystemService(NotificationManager::class.java)
        notificationManager!!.cancelAll()
        emptyOKResult(context, function)
    }
}
