/*
 * Immutable event carrying a single boolean offline flag, fixed at construction and read via
 * getOffline.
 */
package cn.evbetec.app.event;

public final class NetworkOfflineEvent {
    private final boolean offline;

    public NetworkOfflineEvent(boolean offline) {
        this.offline = offline;
    }

    public final boolean getOffline() {
        return offline;
    }
}
