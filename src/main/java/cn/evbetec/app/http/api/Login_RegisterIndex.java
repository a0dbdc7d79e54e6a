/*
 * Builds the /Register/Index request from a mobile number, a password and a push client id, and
 * defines Bean for the AppToken, Id and RequestToken of the reply. There is no constructor
 * seeding, so ClientId is null until setPassword, or a direct setClientId call, obtains a
 * non-empty id from PushManager.
 */
package cn.evbetec.app.http.api;

import cn.evbetec.app.biz.BizLogger;

import com.hjq.http.config.IRequestApi;
import com.igexin.sdk.PushManager;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import zw.jsbridge.Bridger;

public final class Login_RegisterIndex implements IRequestApi {

    @Nullable
    private String ClientId;
    @Nullable
    private String Mobile;
    @Nullable
    private String Password;

    @Override
    @NotNull
    public String getApi() {
        return "/Register/Index";
    }

    /**
     * A null or empty push id leaves ClientId as it was, which is still null if no earlier call
     * set it. An exception is logged and this is returned unchanged.
     */
    @NotNull
    public final Login_RegisterIndex setClientId() {
        try {
            String clientId = PushManager.getInstance().getClientid(Bridger.INSTANCE.getApplication());
            if (clientId != null && clientId.length() != 0) {
                this.ClientId = clientId;
            }
            return this;
        } catch (Exception e) {
            BizLogger.logDebug("", e.getMessage());
            return this;
        }
    }

    @NotNull
    public final Login_RegisterIndex setMobile(@Nullable String mobile) {
        String trimmed;
        // Surrounding whitespace is stripped, e.g. " 138 " is stored as "138"; null stays null.
        if (mobile != null) {
            trimmed = StringsKt.trim(mobile).toString();
        } else {
            trimmed = null;
        }
        this.Mobile = trimmed;
        return this;
    }

    @NotNull
    public final Login_RegisterIndex setPassword(@Nullable String password) {
        String trimmed;
        if (password != null) {
            trimmed = StringsKt.trim(password).toString();
        } else {
            trimmed = null;
        }
        this.Password = trimmed;
        // Every call that sets a password also tries to fill in the push client id.
        setClientId();
        return this;
    }

    public static final class Bean {

        @Nullable
        private String AppToken;
        @Nullable
        private Integer Id;
        @Nullable
        private String RequestToken;

        @Nullable
        public final String getAppToken() {
            return this.AppToken;
        }

        @Nullable
        public final Integer getId() {
            return this.Id;
        }

        @Nullable
        public final String getRequestToken() {
            return this.RequestToken;
        }
    }
}
