/*
 * Passes the page's request to quit the app on as an AppQuitResultEvent on the default EventBus,
 * then replies with an empty OK result; the data argument is not read.
 */
package zw.jsbridge.bridgehandler.appinfo

import org.greenrobot.eventbus.EventBus
import android.content.Context
import zw.jsbridge.BridgeLogger
import zw.jsbridge.bridgehandler.AbsBridgeHandler
import zw.jsbridge.core.myinterface.CallBackFunction
import zw.jsbridge.event.AppQuitResultEvent

/**
 * 退出应用程序
 */
class AppQuitBridgeHandler : AbsBridgeHandler() {

    companion object{
        const val HANDLER_NAME = "appQuit"
    }

    override fun handling(context: Context?, data: String?, callBackFunction: CallBackFunction?) {
        BridgeLogger.d("退出应用")
        // The handler itself quits nothing; whatever subscribes to AppQuitResultEvent acts on it,
        // and the OK reply follows right after the post.
        EventBus.getDefault().post(AppQuitResultEvent())
        emptyOKResult(context, callBackFunction)
    }
}
