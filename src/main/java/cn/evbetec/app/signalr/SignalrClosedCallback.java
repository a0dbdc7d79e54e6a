/*
 * Forwards each SignalR connection close, with its exception, to
 * SignalrManager.onConnectionClosed.
 */
package cn.evbetec.app.signalr;

import com.microsoft.signalr.OnClosedCallback;

public final class SignalrClosedCallback implements OnClosedCallback {
    public SignalrClosedCallback() {}

    @Override
    public final void invoke(Exception exc) {
        SignalrManager.onConnectionClosed(exc);
    }

    /**
     * The int is ignored; both constructors build identical callbacks.
     */
    public SignalrClosedCallback(int kind) {}
}
