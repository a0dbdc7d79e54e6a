/*
 * Builds the logout path at request time from the client id that AppUserManager currently holds.
 */
package cn.evbetec.app.http.api;

import cn.evbetec.app.biz.AppUserManager;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;

public final class PlayerUser_Logout implements IRequestApi {
    @Override
    @NotNull
    public String getApi() {
        String clientId = AppUserManager.INSTANCE.getClientId();
        // A null or empty id gives "/Home/Logout"; an id of "abc" gives
        // "/Home/Logout?clientId=abc", with the value appended as it stands.
        if (clientId == null || clientId.length() == 0) {
            return "/Home/Logout";
        }
        return "/Home/Logout?clientId=" + clientId;
    }
}
