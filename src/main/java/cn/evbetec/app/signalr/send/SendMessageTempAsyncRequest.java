/*
 * Works like SendMessageAsyncRequest but sends under the hub method name "SendMessageTempAsync":
 * the data is serialized to JSON only for the log, the same object is passed to HubEventRegistry,
 * and an Exception from any step is caught and logged.
 */
package cn.evbetec.app.signalr.send;

import hub.HubEventRegistry;

import cn.evbetec.app.biz.LoggerKt;
import cn.evbetec.app.core.CoreLogger;

import com.hjq.base.funs.JsonKtSerializationKt;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.serialization.json.Json;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 发送异步消息
 */
public final class SendMessageTempAsyncRequest {
    @NotNull
    public static final SendMessageTempAsyncRequest INSTANCE = new SendMessageTempAsyncRequest();

    private SendMessageTempAsyncRequest() {
    }

    /**
     * Unit is returned on success and on a caught failure alike, so callers cannot tell whether
     * the send went out.
     */
    @Nullable
    public final Object sendMessage(@NotNull SendMessageData data) {
        try {
            Json jsonKtSerialization = JsonKtSerializationKt.getJsonKtSerialization();
            LoggerKt.fd("SendMessageAsyncRequest序列化后的数据：" + jsonKtSerialization.encodeToString(SendMessageData.Companion.serializer(), data));
            HubEventRegistry.INSTANCE.send("SendMessageTempAsync", data);
        } catch (Exception e) {
            CoreLogger.logError(" 序列化过程中发生错误 error：", e.getMessage());
        }
        return Unit.INSTANCE;
    }
}
