/*
 * Request for /IMGroup/ChangeNotice that carries a group id and the notice text.
 */
package cn.evbetec.app.http.api;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class IMGroup_ChangeNotice implements IRequestApi {

    /**
     * Both fields stay null until their setters run; each setter returns this, so
     * setId(7).setNotice(text) builds the request in one expression.
     */
    @Nullable
    private Integer Id;
    @Nullable
    private String Notice;

    @Override
    @NotNull
    public String getApi() {
        return "/IMGroup/ChangeNotice";
    }

    @NotNull
    public final IMGroup_ChangeNotice setId(int id) {
        this.Id = Integer.valueOf(id);
        return this;
    }

    @NotNull
    public final IMGroup_ChangeNotice setNotice(@Nullable String notice) {
        this.Notice = notice;
        return this;
    }
}
