/*
 * Lists which user profile field changed, with OTHER as the catch-all constant; getEntries returns
 * the shared EnumEntries list.
 */
package cn.evbetec.app.event;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * 用户信息更新类型枚举
 */
public enum UserUpdateType {
    /** 昵称更新 */
    NICKNAME,
    /** 头像更新 */
    AVATAR,
    /** 手机号更新 */
    MOBILE,
    /** 学号更新 */
    STUDENT_ID,
    /** 个人简介更新 */
    SIGNATURE,
    /** 认证状态更新 */
    REAL_NAME_STATUS,
    /** CID 更新 */
    CID,
    /** 其他更新 */
    OTHER;

    /**
     * Created once from values() when the enum initialises; its order follows declaration order,
     * so reordering constants changes ordinals and entry positions.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<UserUpdateType> getEntries() {
        return $ENTRIES;
    }
}
