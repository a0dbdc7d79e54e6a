/*
 * Request for /IMUserGroup/ChangeNickName, carrying a group id and the nickname the user wants
 * within that group.
 */
package cn.evbetec.app.http.api;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class IMUserGroup_ChangeNickName implements IRequestApi {

    @Nullable
    private Integer groupId;
    @Nullable
    private String nickName;

    @Override
    @NotNull
    public String getApi() {
        return "/IMUserGroup/ChangeNickName";
    }

    /**
     * Reports 0 while no group id has been set, so an unset id cannot be told apart from id 0.
     */
    public final int getGroupId() {
        return groupId == null ? 0 : groupId;
    }

    public final void setGroupId(int groupId) {
        this.groupId = Integer.valueOf(groupId);
    }

    @Nullable
    public final String getNickName() {
        return nickName;
    }

    public final void setNickName(@Nullable String nickName) {
        this.nickName = nickName;
    }
}
