/*
 * Enumerates three click actions for chat, contact and mine; getEntries returns the shared
 * EnumEntries list built once from values().
 */
package cn.evbetec.app.event;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * UI 点击动作
 */
public enum EvbetecClickAction {
    CLICK_CHAT,
    CLICK_CONTACT,
    CLICK_MINE;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<EvbetecClickAction> getEntries() {
        return $ENTRIES;
    }
}
