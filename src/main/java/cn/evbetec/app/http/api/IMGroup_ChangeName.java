/*
 * Request for /IMGroup/ChangeName, holding a group id and a new name in nullable fields with
 * getters and setters.
 */
package cn.evbetec.app.http.api;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class IMGroup_ChangeName implements IRequestApi {

    @Nullable
    private Integer id;
    @Nullable
    private String groupName;

    @Override
    @NotNull
    public String getApi() {
        return "/IMGroup/ChangeName";
    }

    /**
     * Reports 0 while no id has been set, so an unset id cannot be told apart from id 0.
     */
    public final int getId() {
        return id == null ? 0 : id;
    }

    public final void setId(int id) {
        this.id = Integer.valueOf(id);
    }

    @Nullable
    public final String getGroupName() {
        return groupName;
    }

    public final void setGroupName(@Nullable String groupName) {
        this.groupName = groupName;
    }
}
