/*
 * Request for /PlayerUser/Authentication that carries a real name and an ID card number.
 */
package cn.evbetec.app.http.api;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PlayerUser_Authentication implements IRequestApi {

    /**
     * Null until setRealName is called; nothing here checks its content.
     */
    @Nullable
    private String realName;

    /**
     * Held as text, so leading zeros or a trailing letter are kept as typed; nothing here checks
     * the format.
     */
    @Nullable
    private String idCard;

    @Override
    @NotNull
    public String getApi() {
        return "/PlayerUser/Authentication";
    }

    @Nullable
    public final String getRealName() {
        return this.realName;
    }

    public final void setRealName(@Nullable String realName) {
        this.realName = realName;
    }

    @Nullable
    public final String getIdCard() {
        return this.idCard;
    }

    public final void setIdCard(@Nullable String idCard) {
        this.idCard = idCard;
    }
}
