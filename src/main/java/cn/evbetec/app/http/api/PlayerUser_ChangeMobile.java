/*
 * Request for /PlayerUser/ChangeMobile that carries the new mobile number and its verification
 * code.
 */
package cn.evbetec.app.http.api;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PlayerUser_ChangeMobile implements IRequestApi {

    @Nullable
    private String Mobile;

    @Nullable
    private String Code;

    @Override
    @NotNull
    public String getApi() {
        return "/PlayerUser/ChangeMobile";
    }

    /**
     * Returns this so PhoneResetActivity can build the request as setMobile(phone).setCode(code)
     * in one expression; fields stay null until set.
     */
    @NotNull
    public final PlayerUser_ChangeMobile setMobile(@Nullable String mobile) {
        this.Mobile = mobile;
        return this;
    }

    @NotNull
    public final PlayerUser_ChangeMobile setCode(@Nullable String code) {
        this.Code = code;
        return this;
    }
}
