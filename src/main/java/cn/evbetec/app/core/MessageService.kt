/*
 * Ties the SignalR connection to the lifetime of a bound Android service. On creation it reads the
 * cookie from AppUserManager and connects only if one exists, and on destruction it closes the
 * connection; both run as coroutines on the main thread. Bound clients get the instance through
 * LocalBinder and can call reconnect or dealNetworkOffline.
 */
package cn.evbetec.app.core

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.biz.BizLogger
import cn.evbetec.app.biz.fd
import cn.evbetec.app.biz.fe
import cn.evbetec.app.signalr.SignalrManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MessageService : Service() {

    // 本地绑定器，提供 Service 实例
    private val binder = LocalBinder()

    /**
     * Runs connectWs, close and networkOffline on the main thread.
     */
    private val serviceScope = CoroutineScope(Dispatchers.Main)

    // Binder 类定义
    inner class LocalBinder : Binder() {
        fun getService(): MessageService = this@MessageService
    }


    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        fd("MessageService created")
        serviceScope.launch {
            val wsCookie = AppUserManager.cookie
            // 只记录 cookie 是否存在，不输出其内容
            BizLogger.logDebug("wsCookie: ", if (wsCookie != null) "(set)" else "null")
            // With no cookie, nothing connects here until reconnect is called.
            if (wsCookie != null) {
                SignalrManager.connectWs(wsCookie)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        fd("MessageService destroyed")
        // 断开连接
        serviceScope.launch {
            SignalrManager.close()
        }
    }

    fun reconnect() {
        fd("MessageService Reconnecting...")

        // Reads the cookie when called, so a login after onCreate can still connect; when there is
        // no cookie, it only logs.
        AppUserManager.cookie?.let { SignalrManager.reconnect(it) }
            ?: run { fe("MessageService Failed to reconnect: No valid cookie") }
    }

    fun dealNetworkOffline() {
        serviceScope.launch {
            SignalrManager.networkOffline()
        }
    }
}
