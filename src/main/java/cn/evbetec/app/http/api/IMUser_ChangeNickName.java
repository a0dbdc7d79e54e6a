/*
 * Request for /IMUser/ChangeNickName that carries the nickname to set for the current user.
 */
package cn.evbetec.app.http.api;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class IMUser_ChangeNickName implements IRequestApi {

    /**
     * Null until setNickName is called; the setter also accepts null.
     */
    @Nullable
    private String nickName;

    @Override
    @NotNull
    public String getApi() {
        return "/IMUser/ChangeNickName";
    }

    @Nullable
    public final String getNickName() {
        return this.nickName;
    }

    public final void setNickName(@Nullable String nickName) {
        this.nickName = nickName;
    }
}
