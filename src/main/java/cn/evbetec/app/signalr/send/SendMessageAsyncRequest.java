/*
 * Serializes the message to JSON only to write it to the log, then passes the same SendMessageData
 * object to HubEventRegistry under the hub method name "SendMessageAsync". An Exception thrown
 * while serializing, logging or sending is caught and logged with its message, and Unit is
 * returned either way, so the caller gets no failure signal.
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
public final class SendMessageAsyncRequest {
    /**
     * Single shared instance; the private constructor keeps it the only one.
     */
    @NotNull
    public static final SendMessageAsyncRequest INSTANCE = new SendMessageAsyncRequest();

    private SendMessageAsyncRequest() {
    }

    @Nullable
    public final Object sendMessage(@NotNull SendMessageData data) {
        try {
            Json jsonKtSerialization = JsonKtSerializationKt.getJsonKtSerialization();
            LoggerKt.fd("SendMessageAsyncRequest序列化后的数据：" + jsonKtSerialization.encodeToString(SendMessageData.Companion.serializer(), data));
            HubEventRegistry.INSTANCE.send("SendMessageAsync", data);
        } catch (Exception e) {
            CoreLogger.logError(" 序列化过程中发生错误 error：", e.getMessage());
        }
        return Unit.INSTANCE;
    }
}
