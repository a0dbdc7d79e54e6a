/*
 * Passes each SignalR hub message to SignalrManager.onMessageReceived as a string-keyed map.
 */
package cn.evbetec.app.signalr;

import com.microsoft.signalr.Action1;

import java.util.Map;

public final class SignalrMapCallback implements Action1 {
    public SignalrMapCallback() {}

    @Override
    public final void invoke(Object obj) {
        // The cast is unchecked; a non-Map argument throws ClassCastException here.
        SignalrManager.onMessageReceived((Map<String, ? extends Object>) obj);
    }

    public SignalrMapCallback(int kind) {}
}
