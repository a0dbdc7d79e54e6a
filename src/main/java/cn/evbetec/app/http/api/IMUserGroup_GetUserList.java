/*
 * Describes the /IMUserGroup/GetUserList request; setGroupId boxes its int into the nullable field
 * and returns the same object so calls can be chained.
 */
package cn.evbetec.app.http.api;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class IMUserGroup_GetUserList implements IRequestApi {

    @Nullable
    private Integer groupId;

    @Override
    @NotNull
    public String getApi() {
        return "/IMUserGroup/GetUserList";
    }

    @NotNull
    public final IMUserGroup_GetUserList setGroupId(int groupId) {
        this.groupId = groupId;
        return this;
    }
}
