/*
 * Distinguishes a contact that is a single user from a group chat, with getEntries exposing both
 * constants.
 */
package cn.evbetec.app.data.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * 联系人类型枚举
 */
public enum ContactType {
    /**
     * 好友（用户）
     */
    USER,
    /**
     * 群聊
     */
    GROUP;

    /**
     * Built once at class initialisation, so getEntries hands back this same instance on every
     * call.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<ContactType> getEntries() {
        return $ENTRIES;
    }
}
