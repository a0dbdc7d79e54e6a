/*
 * Defines the five connection states and exposes them as a Kotlin EnumEntries list.
 */
package zw.signalr.enums;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum ConnectionStatus {
    CONNECTING,
    CONNECTED,
    DISCONNECTED,
    RECONNECTING,
    FAILED;

    /**
     * Built once from values() when the class loads, so every getEntries call returns this same
     * shared list.
     */
    private static final EnumEntries<ConnectionStatus> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<ConnectionStatus> getEntries() {
        return $ENTRIES;
    }
}
