/*
 * Describes the /IMUser/ChangeType request; setAddType boxes its int into the nullable field and
 * returns the same object so calls can be chained.
 */
package cn.evbetec.app.http.api;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class IMUser_ChangeType implements IRequestApi {

    @Nullable
    private Integer AddType;

    @Override
    @NotNull
    public String getApi() {
        return "/IMUser/ChangeType";
    }

    @NotNull
    public final IMUser_ChangeType setAddType(int addType) {
        this.AddType = Integer.valueOf(addType);
        return this;
    }
}
