/*
 * Describes the /IMGroup/JoinGroup request; setCode stores the one value this request carries and
 * returns the same object so calls can be chained.
 */
package cn.evbetec.app.http.api;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class IMGroup_JoinGroup implements IRequestApi {

    @Nullable
    private String code;

    @Override
    @NotNull
    public String getApi() {
        return "/IMGroup/JoinGroup";
    }

    @NotNull
    public final IMGroup_JoinGroup setCode(@Nullable String code) {
        this.code = code;
        return this;
    }
}
