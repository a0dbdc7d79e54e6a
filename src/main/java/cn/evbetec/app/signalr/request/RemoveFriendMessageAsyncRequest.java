package cn.evbetec.app.signalr.request;

import hub.HubEventRegistry;

import cn.evbetec.app.core.CoreLogger;

import org.jetbrains.annotations.NotNull;

public final class RemoveFriendMessageAsyncRequest {

    @NotNull
    public static final RemoveFriendMessageAsyncRequest INSTANCE = new RemoveFriendMessageAsyncRequest();

    private RemoveFriendMessageAsyncRequest() {
    }

    public final void send(int cid, int receiverId) {
        try {
            // cid is sent before receiverId. Exceptions are caught and logged by message only, so
            // they never reach the caller.
            HubEventRegistry.INSTANCE.send("RemoveFriendMessageAsync", cid, receiverId);
        } catch (Exception e) {
            String errorMsg = " 撤回消息发生错误 error：";
            CoreLogger.logError(errorMsg, e.getMessage());
        }
    }
}
