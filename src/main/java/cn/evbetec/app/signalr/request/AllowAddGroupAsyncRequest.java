/*
 * Singleton that calls the hub method AllowAddGroupAsync with a log id through HubEventRegistry.
 */
package cn.evbetec.app.signalr.request;

import hub.HubEventRegistry;

import cn.evbetec.app.core.CoreLogger;

import org.jetbrains.annotations.NotNull;

public final class AllowAddGroupAsyncRequest {

    @NotNull
    public static final AllowAddGroupAsyncRequest INSTANCE = new AllowAddGroupAsyncRequest();

    /**
     * The private constructor leaves INSTANCE as the only instance.
     */
    private AllowAddGroupAsyncRequest() {
    }

    public final void send(int logId) {
        try {
            HubEventRegistry.INSTANCE.send("AllowAddGroupAsync", logId);
        } catch (Exception e) {
            // Failures are logged with the exception message only and never reach the caller.
            String errorMsg = "序列化过程中发生错误 error：";
            CoreLogger.logError(errorMsg, e.getMessage());
        }
    }
}
