/*
 * Supplies the API path of the player-user delete request; IRequestServer's host comes before it.
 */
package cn.evbetec.app.http.api;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;

public final class PlayerUser_Delete implements IRequestApi {

    @Override
    @NotNull
    public String getApi() {
        return "/PlayerUser/Delete";
    }
}
