/*
 * Request for /IMGroup/ChangeType, holding a group id and an add type in nullable fields with
 * getters and setters.
 */
package cn.evbetec.app.http.api;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class IMGroup_ChangeType implements IRequestApi {

    @Nullable
    private Integer id;
    @Nullable
    private String addType;

    @Override
    @NotNull
    public String getApi() {
        return "/IMGroup/ChangeType";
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
    public final String getAddType() {
        return addType;
    }

    public final void setAddType(@Nullable String addType) {
        this.addType = addType;
    }
}
