/*
 * Singleton that calls the hub method RemoveGroupAsync with a group id through HubEventRegistry.
 */
package cn.evbetec.app.signalr.request;

import hub.HubEventRegistry;

import org.jetbrains.annotations.NotNull;

public final class RemoveGroupAsyncRequest {

    @NotNull
    public static final RemoveGroupAsyncRequest INSTANCE = new RemoveGroupAsyncRequest();

    private RemoveGroupAsyncRequest() {
    }

    public final void send(int groupId) {
        // Unlike AllowAddGroupAsyncRequest, no exception is caught here, so any failure from send
        // reaches the caller.
        HubEventRegistry.INSTANCE.send("RemoveGroupAsync", groupId);
    }
}
