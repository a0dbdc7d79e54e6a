/*
 * Logs the current user's info, taken from the "mine" entry of a connected message, and stores
 * nothing.
 */
package cn.evbetec.app.signalr.handler

import cn.evbetec.app.biz.fd
import cn.evbetec.app.signalr.MessageHandler

class OnConnectedAsyncHandler : MessageHandler {
    override fun handleMessage(message: String?, data: Map<String, Any?>) {
        // A missing or non-map "mine" value is logged as an empty map instead of failing.
        val mine = data["mine"] as? Map<String, Any?> ?: mapOf()
        fd("handleOnConnectedAsync -> 初始化成功, 获得我的信息: $mine")
    }
}
