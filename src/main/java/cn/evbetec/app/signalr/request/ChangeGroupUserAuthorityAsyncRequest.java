package cn.evbetec.app.signalr.request;

import hub.HubEventRegistry;

import cn.evbetec.app.core.CoreLogger;

import org.jetbrains.annotations.NotNull;

public final class ChangeGroupUserAuthorityAsyncRequest {

    @NotNull
    public static final ChangeGroupUserAuthorityAsyncRequest INSTANCE = new ChangeGroupUserAuthorityAsyncRequest();

    private ChangeGroupUserAuthorityAsyncRequest() {
    }

    public final void send(int groupId, int playerId) {
        try {
            // Arguments are positional: group id first, then player id. Exceptions are only
            // logged, so the caller never sees a failure.
            HubEventRegistry.INSTANCE.send("ChangeGroupUserAuthorityAsync", groupId, playerId);
        } catch (Exception e) {
            String errorMsg = "序列化过程中发生错误 e: ";
            CoreLogger.logError(errorMsg, e.getMessage());
        }
    }
}
