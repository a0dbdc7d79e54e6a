package cn.evbetec.app.signalr.request;

import hub.HubEventRegistry;

import cn.evbetec.app.core.CoreLogger;

import org.jetbrains.annotations.NotNull;

public final class RemoveGroupMessageAsyncRequest {

    @NotNull
    public static final RemoveGroupMessageAsyncRequest INSTANCE = new RemoveGroupMessageAsyncRequest();

    private RemoveGroupMessageAsyncRequest() {
    }

    public final void send(int cid, int groupId) {
        try {
            // cid is sent before groupId. An exception is logged with its message only and
            // never reaches the caller.
            HubEventRegistry.INSTANCE.send("RemoveGroupMessageAsync", cid, groupId);
        } catch (Exception e) {
            String errorMsg = " 撤回消息发生错误 e: ";
            CoreLogger.logError(errorMsg, e.getMessage());
        }
    }
}
