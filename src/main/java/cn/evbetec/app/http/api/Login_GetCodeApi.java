package cn.evbetec.app.http.api;

import com.hjq.http.config.IRequestApi;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Login_GetCodeApi implements IRequestApi {

    @Nullable
    private String Mobile;

    @Override
    @NotNull
    public String getApi() {
        return "/Login/Code";
    }

    @NotNull
    public final Login_GetCodeApi setMobile(@Nullable String mobile) {
        String trimmed;
        if (mobile != null) {
            trimmed = StringsKt.trim(mobile).toString();
        } else {
            trimmed = null;
        }
        this.Mobile = trimmed;
        return this;
    }
}
