/*
 * Keeps one SignalR hub connection for the app's chat. connectWs builds a client that carries the
 * login cookie, then hands it to a retry chain that starts it on a dedicated background looper,
 * moving connectionStatus through RECONNECTING to CONNECTED or FAILED. Every status assignment is
 * posted on EventBus as a ConnectionStatusEvent. Once connected, a main-looper timer dispatches an
 * idle event through HubEventRegistry and posts a HeartbeatEvent every 15 seconds. Incoming
 * ReceiveMessageAsync frames are checked in dealChatMessage and routed to one handler per
 * ReceiveMessageAsyncType, while close, networkOffline and reconnect tear down or replace the
 * shared hubConnection field.
 */
package cn.evbetec.app.signalr

import org.greenrobot.eventbus.EventBus
import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import cn.evbetec.app.biz.BizLogger
import cn.evbetec.app.biz.chat.ChatLogger
import cn.evbetec.app.biz.fd
import cn.evbetec.app.biz.fe
import cn.evbetec.app.core.App
import cn.evbetec.app.core.AppConfig
import cn.evbetec.app.core.CoreLogger
import cn.evbetec.app.event.ConnectionStatusEvent
import cn.evbetec.app.event.HeartbeatEvent
import cn.evbetec.app.event.NotFriendEvent
import cn.evbetec.app.signalr.handler.AddFriendAsyncHandler
import cn.evbetec.app.signalr.handler.AllowAddFriendAsyncHandler
import cn.evbetec.app.signalr.handler.AllowAddGroupAsyncHandler
import cn.evbetec.app.signalr.handler.ChangeGroupUserAuthorityAsyncHandler
import cn.evbetec.app.signalr.handler.CreateGroupAsyncHandler
import cn.evbetec.app.signalr.handler.GroupAddFriendAsyncHandler
import cn.evbetec.app.signalr.handler.OnConnectedAsyncHandler
import cn.evbetec.app.signalr.handler.RemoveFriendMessageAsyncHandler
import cn.evbetec.app.signalr.handler.RemoveGroupAsyncHandler
import cn.evbetec.app.signalr.handler.RemoveGroupMessageAsyncHandler
import cn.evbetec.app.signalr.handler.RemoveGroupUserAsyncHandler
import cn.evbetec.app.signalr.send.SendMessageAsyncHandler
import cn.evbetec.app.signalr.send.SendMessageTempAsyncHandler
import com.google.gson.Gson
import com.microsoft.signalr.HubConnection
import com.microsoft.signalr.HubConnectionBuilder
import com.microsoft.signalr.HubConnectionState
import com.microsoft.signalr.TransportEnum
import hub.HubEventRegistry
import util.AvatarUrlBuilder
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import zw.signalr.enums.ConnectionStatus
import zw.signalr.enums.ConnectionStatus.CONNECTED
import zw.signalr.enums.ConnectionStatus.DISCONNECTED
import zw.signalr.enums.ConnectionStatus.FAILED
import zw.signalr.enums.ConnectionStatus.RECONNECTING
import zw.signalr.enums.ReceiveMessageAsyncType

/**
 * WebSocket连接管理类，负责建立和维护WebSocket连接
 */
@SuppressLint("StaticFieldLeak")
object SignalrManager {

    /**
     * Shared by every path below and reassigned from the retry looper, IO coroutines and caller
     * threads; null means no client exists, and connectToSocket builds a new one on its next
     * attempt when it finds null.
     */
    private var hubConnection: HubConnection? = null

    /**
     * Each assignment, even of an unchanged value, logs and posts a ConnectionStatusEvent on the
     * assigning thread, which may be the retry looper, an IO worker or the caller.
     */
    var connectionStatus: ConnectionStatus = DISCONNECTED
        set(value) {
            field = value
            fd("SignalrManager ConnectionStatus -> $value")
            EventBus.getDefault().post(ConnectionStatusEvent(value))
        }

    private val gson = Gson()
    /**
     * The SupervisorJob keeps one failed launch, such as a heartbeat tick, from cancelling the
     * scope and the later launches that share it.
     */
    private val signalrBgScope = CoroutineScope(Dispatchers.IO.plus(SupervisorJob()))

    /**
     * Main-looper handler used only to time the heartbeat; the work of each tick hops onto
     * signalrBgScope.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    // Connection attempts block while starting, so they run on their own background looper.
    private val retryHandler: Handler by lazy {
        // One looper serves every generation, so attempts run strictly one after another: a newer
        // chain's first attempt waits until an older blocking start returns.
        Handler(HandlerThread("SignalrConnect").apply { start() }.looper)
    }

    // Each connect starts a new generation; runs from an older generation stop on their own.
    private val connectGeneration = AtomicInteger(0)

    private val heartRunnable: Runnable by lazy { object : Runnable {
        override fun run() {
            signalrBgScope.launch {
                // Read once into a local so the state check works on a single snapshot even if
                // another thread swaps hubConnection meanwhile.
                val connection = hubConnection
                if (connection?.connectionState == HubConnectionState.CONNECTED) {
                    HubEventRegistry.dispatch("IdleStateEventAsync")
                    val currTime = System.currentTimeMillis()
                    fd("心跳 -> $currTime")
                    EventBus.getDefault().post(HeartbeatEvent(currTime))
                }
                // Rescheduled whether or not the client is connected, so ticks keep coming every
                // 15 seconds until removeCallbacks runs; a missing or unconnected client only
                // skips the dispatch and the event.
                mHandler.postDelayed(heartRunnable, 15000)
            }
        }
    } }

    private val context: Context = App.INSTANCE.applicationContext

    // 消息处理器映射
    private val messageHandlers = mapOf(
        ReceiveMessageAsyncType.ON_CONNECTED_ASYNC to OnConnectedAsyncHandler(),
        ReceiveMessageAsyncType.SEND_MESSAGE_ASYNC to SendMessageAsyncHandler(),
        ReceiveMessageAsyncType.SEND_MESSAGE_TEMP_ASYNC to SendMessageTempAsyncHandler(),
        ReceiveMessageAsyncType.ADD_FRIEND_ASYNC to AddFriendAsyncHandler(),
        ReceiveMessageAsyncType.ALLOW_ADD_FRIEND_ASYNC to AllowAddFriendAsyncHandler(),
        ReceiveMessageAsyncType.CREATE_GROUP_ASYNC to CreateGroupAsyncHandler(),
        ReceiveMessageAsyncType.GROUP_ADD_FRIEND_ASYNC to GroupAddFriendAsyncHandler(),
        ReceiveMessageAsyncType.REMOVE_GROUP_USER_ASYNC to RemoveGroupUserAsyncHandler(),
        ReceiveMessageAsyncType.REMOVE_GROUP_ASYNC to RemoveGroupAsyncHandler(),
        ReceiveMessageAsyncType.ALLOW_ADD_GROUP_ASYNC to AllowAddGroupAsyncHandler(),
        ReceiveMessageAsyncType.REMOVE_GROUP_MESSAGE_ASYNC to RemoveGroupMessageAsyncHandler(),
        ReceiveMessageAsyncType.REMOVE_FRIEND_MESSAGE_ASYNC to RemoveFriendMessageAsyncHandler(),
        ReceiveMessageAsyncType.CHANGE_GROUP_USER_AUTHORITY_ASYNC to ChangeGroupUserAuthorityAsyncHandler()
    )

    /**
     * Entry point for ReceiveMessageAsync frames, registered on each client in initClient.
     */
    @JvmStatic
    fun onMessageReceived(map: Map<*, *>) {
        dealChatMessage(map)
    }

    @JvmStatic
    fun onConnectionClosed(e: Exception?) {
        // Only logs; the status change for a closed client is made by the onClosed callback in
        // initClient, which also checks that the client is still current.
        BizLogger.logDebug(" onClosed: ", e?.message)
    }

    /**
     * Helper method for standard cleanup after a closed or failed connection.
     */
    private fun cleanupAfterClose() {
        // Drops the reference without stopping the client; close() calls this only after stop()
        // has finished or failed, or when there was nothing to stop.
        hubConnection = null
        updateConnectionStatus(DISCONNECTED)
    }

    private fun connectToSocket(cookie: String, maxRetries: Int = 3, retryDelay: Long = 5000) {
        // Bumping the counter invalidates any chain still queued on retryHandler: its next run
        // sees a different generation and returns at the first check.
        val generation = connectGeneration.incrementAndGet()
        signalrBgScope.launch {
            // Held outside the Runnable so the same object, reposted by postDelayed(this), carries
            // the count across retries. With maxRetries 3 the chain makes at most four attempts,
            // counts 0 to 3, each failure 5000 ms apart; the failure that raises the count to 4
            // sets FAILED.
            var currentRetry = 0
            retryHandler.post(object : Runnable {
                override fun run() {
                    if (generation != connectGeneration.get()) return
                    if (currentRetry > maxRetries) {
                        fe("Maximum retry attempts reached ($maxRetries), giving up.")
                        updateConnectionStatus(FAILED)
                        return
                    }

                    ChatLogger.logWithInt("Connect to Socket with retries -> ", currentRetry)
                    try {
                        // Set on every attempt, the first included, so listeners see RECONNECTING
                        // even for an initial connect.
                        updateConnectionStatus(RECONNECTING)
                        // The first attempt after connectWs reuses the client it just built; later
                        // attempts find null because the failure path cleared it, so each retry
                        // gets a fresh client.
                        if (hubConnection == null) {
                            initClient(cookie)
                        }
                        // Start the connection and block until it completes
                        hubConnection?.start()?.blockingAwait()
                        if (hubConnection?.connectionState == HubConnectionState.CONNECTED) {
                            fd("Connected")
                            updateConnectionStatus(CONNECTED)
                            // Removing before posting keeps a single heartbeat chain if an earlier
                            // one is still pending; the first tick fires after 10 seconds, later
                            // ones every 15.
                            mHandler.removeCallbacks(heartRunnable)
                            mHandler.postDelayed(heartRunnable, 10000) // Start the heartbeat
                        } else {
                            // A start that returns without error but leaves the client not
                            // CONNECTED is turned into an exception so it goes through the same
                            // close-and-retry path.
                            throw IllegalStateException("Connection attempt failed but no exception was thrown. State: ${hubConnection?.connectionState}")
                        }
                    } catch (e: Exception) {
                        fe("WebSocket connection attempt failed: ${e.message}")
                        // A newer connect owns the client now, so this chain ends here.
                        if (generation != connectGeneration.get()) return
                        // Closed and cleared so the next run builds a new client instead of
                        // reusing the failed one.
                        hubConnection?.close()
                        hubConnection = null

                        // Counts this failure; while the count stays at or below maxRetries the
                        // same Runnable is reposted after retryDelay, otherwise the chain ends
                        // with FAILED.
                        currentRetry++
                        if (currentRetry <= maxRetries) {
                            fd("Retrying connection in ${retryDelay}ms...")
                            retryHandler.postDelayed(this, retryDelay)
                        } else {
                            fe("Maximum retry attempts reached ($maxRetries), giving up.")
                            updateConnectionStatus(FAILED)
                        }
                    }
                }
            })
        }
    }

    private fun dealChatMessage(map: Map<*, *>) {
        fe("dealChatMessage: ${gson.toJson(map)}")
        val type = map["type"] as? String
        // A data value that is missing or not a Map becomes empty, so such a frame is logged as
        // invalid below without reaching any handler.
        val data = map["data"] as? Map<*, *> ?: emptyMap<Any, Any>()
        fe("dealChatMessage type: $type , data:$data")
        if (type != null && data.isNotEmpty()) {
            val content = map["msg"] as? String ?: ""
            // A frame whose msg equals this literal is reported as a NotFriendEvent and is not
            // routed to any handler, whatever its type.
            if (content == "不是好友") {
                // A missing or non-numeric id is logged and sent as 0; a numeric one is truncated,
                // so 12.0 becomes 12.
                val friendId = (data["id"] as? Number)?.toInt() ?: run {
                    fe("playerId 参数校验失败")
                    0
                }
                fe("不是好友,无法发送消息 friendId: $friendId")
                EventBus.getDefault().post(NotFriendEvent(friendId))
                return
            }

            val messageType = ReceiveMessageAsyncType.fromType(type)
            // When messageHandlers has no entry for the value fromType returns, the elvis branch
            // logs the raw type instead.
            messageHandlers[messageType]?.handleMessage(content, data as Map<String, Any>)
                ?: fe("未知消息类型: $type")
        } else {
            fe("Invalid message format: $map")
        }
    }

    /**
     * 初始化WebSocket客户端
     */
    private fun initClient(cookie: String) {
        BizLogger.logDebug("SignalrManager cookie -> ", "***")
        val chatHub = AvatarUrlBuilder.build(AppConfig.hostUrl, "/chatHub")
        fd("SignalrManager chatHub -> $chatHub")
        // The client is limited to the WebSockets transport, waits up to 30 seconds for the
        // handshake, and sends the cookie as a header.
        hubConnection = HubConnectionBuilder.create(chatHub).withHeader("Cookie", cookie)
            .withHandshakeResponseTimeout(30000)
            .withTransport(TransportEnum.WEBSOCKETS)
            .build()
        // Captured so the close callback can compare the client it was registered on with whatever
        // hubConnection holds when it fires.
        val connection = hubConnection
        hubConnection?.onClosed {
            onConnectionClosed(it)
            // Only the current client's close reads as DISCONNECTED; a replaced one may close late.
            if (connection === hubConnection) updateConnectionStatus(DISCONNECTED)
        }
        // Each ReceiveMessageAsync payload is deserialized as a raw Map and passed to
        // dealChatMessage through onMessageReceived.
        hubConnection?.on(
            "ReceiveMessageAsync", {
                onMessageReceived(it)
            }, Map::class.java
        )
        // Hands the new client to HubEventRegistry, the same registry through which the heartbeat
        // dispatches IdleStateEventAsync.
        HubEventRegistry.register(hubConnection!!)
    }

    private fun reconnect() {
        try {
            Thread.sleep(5000)
            hubConnection?.start()?.blockingAwait(30000, TimeUnit.MILLISECONDS)
            fd(" Reconnected to SignalR server")
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun updateConnectionStatus(status: ConnectionStatus) {
        connectionStatus = status
    }

    /**
     * Suspend function to gracefully close the SignalR connection.
     * Returns true if successful or if already handled, false on error.
     */
    @SuppressLint("CheckResult")
    suspend fun close(): Boolean {
        // Runs on IO so waiting on stop() never blocks the caller; every branch ends in
        // cleanupAfterClose, so the field is null and the status DISCONNECTED whatever the result.
        return withContext(Dispatchers.IO) {
            try {
                // The heartbeat is cancelled first so no tick is queued for a client that is being
                // stopped.
                mHandler.removeCallbacks(heartRunnable)
                val stopCompletable = hubConnection?.stop()
                if (hubConnection == null || stopCompletable == null) {
                    cleanupAfterClose()
                    true
                } else {
                    // Suspends until the stop Completable reports: completion resumes with true,
                    // while an error is logged and resumes with false.
                    suspendCancellableCoroutine { continuation ->
                        stopCompletable.subscribe({
                            cleanupAfterClose()
                            fd("SignalR connection closed successfully")
                            continuation.resume(true)
                        }, { throwable ->
                            CoreLogger.logError(
                                "Error closing SignalR connection: ", throwable.message
                            )
                            cleanupAfterClose()
                            continuation.resume(false)
                        })
                    }
                }
            } catch (e: Exception) {
                CoreLogger.logError("Exception during closeSuspend: ", e.message)
                cleanupAfterClose()
                false
            }
        }
    }

    /**
     * 连接到WebSocket - Asynchronously
     */
    fun connectWs(cookie: String) {
        // Clean up any existing connection before attempting to connect
        if (hubConnection != null) {
            // Closing and clearing first means initClient always builds a new client, and
            // connectToSocket then bumps the generation so any older retry chain stops.
            hubConnection?.close()
            hubConnection = null
        }

        initClient(cookie)
        // Returns at once; the attempt and its retries run on retryHandler, and the outcome
        // arrives only through connectionStatus.
        connectToSocket(cookie)
    }

    /**
     * RECONNECTING counts as connected here, so an attempt in flight is not reported as not
     * connected.
     */
    fun isNotConnected() =
        connectionStatus == DISCONNECTED || connectionStatus == FAILED

    fun networkOffline() {
        hubConnection?.close()
        hubConnection = null
        // Marks FAILED, not DISCONNECTED, and leaves the heartbeat scheduled; with the field null,
        // each tick skips its dispatch.
        updateConnectionStatus(FAILED)
    }

    fun reconnect(cookie: String) {
        // The heartbeat stops before the client is replaced; connectToSocket starts a new one once
        // the new connection is up.
        mHandler.removeCallbacks(heartRunnable)
        if (connectionStatus == CONNECTED) {
            // Only a CONNECTED client is closed here; the field is cleared either way, so
            // connectWs finds null and goes straight to building a new client.
            hubConnection?.close()
        }
        hubConnection = null
        // Let the retry mechanism handle status updates
        connectWs(cookie)
    }
}
