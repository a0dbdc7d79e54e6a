/*
 * Request for /IMGroupChatLog/GetList that carries one group id.
 */
package cn.evbetec.app.http.api;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class IMGroupChatLog_GetList implements IRequestApi {

    /**
     * Stays null until setGroupId runs; the setter returns this so calls can be chained.
     */
    @Nullable
    private Integer groupId;

    @Override
    @NotNull
    public String getApi() {
        return "/IMGroupChatLog/GetList";
    }

    @NotNull
    public final IMGroupChatLog_GetList setGroupId(int groupId) {
        this.groupId = groupId;
        return this;
    }
}
