/*
 * Keeps the last registered SignalR hub connection and sends hub calls over it; dispatch is send
 * with no arguments.
 */
package hub

import cn.evbetec.app.biz.fd
import cn.evbetec.app.biz.fe
import com.microsoft.signalr.HubConnection
import com.microsoft.signalr.HubConnectionState

/**
 * SignalRHelper: holds the current hub connection and sends hub methods over it.
 */
object HubEventRegistry {
    @Volatile
    private var connection: HubConnection? = null

    fun register(conn: HubConnection) {
        connection = conn
    }

    fun dispatch(method: String) = send(method)

    fun send(method: String, vararg args: Any?) {
        // Read once into a local, so a register from another thread cannot swap the connection
        // between the state check and send. Calls made while not connected are dropped without a
        // retry.
        val conn = connection
        if (conn == null || conn.connectionState != HubConnectionState.CONNECTED) {
            fe("SignalRHelper $method: not connected")
            return
        }
        fd("SignalRHelper send -> $method")
        conn.send(method, *args)
    }
}
