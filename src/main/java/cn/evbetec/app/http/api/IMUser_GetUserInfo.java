/*
 * Describes the /IMUser/GetUserInfo request; setId boxes its int into the nullable field and
 * returns the same object so calls can be chained.
 */
package cn.evbetec.app.http.api;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class IMUser_GetUserInfo implements IRequestApi {

    @Nullable
    private Integer id;

    @Override
    @NotNull
    public String getApi() {
        return "/IMUser/GetUserInfo";
    }

    @NotNull
    public final IMUser_GetUserInfo setId(int id) {
        this.id = id;
        return this;
    }
}
