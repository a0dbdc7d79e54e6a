/*
 * Builds the /Login/App request from a user name, a password and a push client id, and defines
 * Bean for the AppToken, Id and RequestToken of the reply. The constructor first copies the client
 * id from App. Inside setPassword, that value is then replaced by the id PushManager reports, if
 * that id is non-empty. setUsername leaves the client id untouched, so the refresh happens only
 * through setPassword or a direct setClientId call.
 */
package cn.evbetec.app.http.api;

import cn.evbetec.app.biz.BizLogger;
import cn.evbetec.app.core.App;

import com.hjq.http.config.IRequestApi;
import com.igexin.sdk.PushManager;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import zw.jsbridge.Bridger;

public final class Login_Account implements IRequestApi {

    @Nullable
    private String ClientId;
    @Nullable
    private String Password;
    @Nullable
    private String UserName;

    /**
     * Seeds ClientId so the request still has the app-level id if the push SDK later returns
     * nothing or throws.
     */
    public Login_Account() {
        String clientId = App.Companion.getClientId();
        this.ClientId = clientId;
    }

    @Override
    @NotNull
    public String getApi() {
        return "/Login/App";
    }

    /**
     * Keeps the current ClientId when the push id is null or empty. On any exception it logs the
     * message and returns this unchanged, so a failing push SDK does not abort building the
     * request.
     */
    @NotNull
    public final Login_Account setClientId() {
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
    public final Login_Account setPassword(@Nullable String password) {
        String trimmed;
        if (password != null) {
            // Surrounding whitespace is stripped, e.g. "  pw1 " is stored as "pw1"; null stays
            // null.
            trimmed = StringsKt.trim(password).toString();
        } else {
            trimmed = null;
        }
        this.Password = trimmed;
        // Every call that sets a password also refreshes the push client id.
        setClientId();
        return this;
    }

    @NotNull
    public final Login_Account setUsername(@Nullable String username) {
        String trimmed;
        if (username != null) {
            trimmed = StringsKt.trim(username).toString();
        } else {
            trimmed = null;
        }
        this.UserName = trimmed;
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
