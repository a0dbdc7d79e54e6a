/*
 * Describes the /Home/DelAppClient request; setClientId stores the one value this request carries
 * and returns the same object so calls can be chained.
 */
package cn.evbetec.app.http.api;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Home_DelAppClient implements IRequestApi {

    @Nullable
    private String clientId;

    @Override
    @NotNull
    public String getApi() {
        return "/Home/DelAppClient";
    }

    @NotNull
    public final Home_DelAppClient setClientId(@Nullable String clientId) {
        this.clientId = clientId;
        return this;
    }
}
