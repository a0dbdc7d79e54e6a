package cn.evbetec.app.http.api;

import com.hjq.http.config.IRequestApi;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Register_Index implements IRequestApi {

    @Nullable
    private String Mobile;
    @Nullable
    private String Password;

    @Override
    @NotNull
    public String getApi() {
        return "/Register/Index";
    }

    @NotNull
    public final Register_Index setMobile(@Nullable String mobile) {
        String trimmed;
        if (mobile != null) {
            trimmed = StringsKt.trim(mobile).toString();
        } else {
            trimmed = null;
        }
        this.Mobile = trimmed;
        return this;
    }

    @NotNull
    public final Register_Index setPassword(@Nullable String password) {
        String trimmed;
        if (password != null) {
            trimmed = StringsKt.trim(password).toString();
        } else {
            trimmed = null;
        }
        this.Password = trimmed;
        return this;
    }

    public static final class Bean {

        @Nullable
        private String AppToken;
        @Nullable
        private Integer Id;

        @Nullable
        public final String getAppToken() {
            return this.AppToken;
        }

        @Nullable
        public final Integer getId() {
            return this.Id;
        }
    }
}
