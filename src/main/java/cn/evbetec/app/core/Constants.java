/*
 * Holds shared string constants: key names for user, token, client id, cookie, phone, youth-mode,
 * notification-prompt and privacy-policy entries, plus an account pair and a tag string. The
 * private constructor leaves INSTANCE as the only object.
 */
package cn.evbetec.app.core;

import org.jetbrains.annotations.NotNull;

public final class Constants {

    /**
     * Code refers to these constants by name, so editing a value changes the string used
     * everywhere at once, and any text that matched the old string no longer matches.
     */
    @NotNull
    public static final String KEY_USER = "user";
    @NotNull
    public static final String KEY_TOKEN = "user_token";
    @NotNull
    public static final String KEY_CID = "cid";
    @NotNull
    public static final String KEY_ID = "user_id";
    @NotNull
    public static final String KEY_COOKIE = "user_cookie";

    @NotNull
    public static final String KEY_PHONE = "user_phone";

    @NotNull
    public static final String KEY_YOUTH_MODE = "key_youth_mode";

    @NotNull
    public static final String KEY_YOUTH_PASSWORD = "key_youth_password";

    @NotNull
    public static final String KEY_DONT_SHOW_NOTIFICATION_PROMPT = "dont_show_notification_prompt";

    @NotNull
    public static final String KEY_SHENGHE_USERNAME = "demo_account_01";
    @NotNull
    public static final String KEY_SHENGHE_PASSWORD = "YOUR_PASSWORD_HERE";

    @NotNull
    public static final String TAG = "XUEXUEXUE";

    @NotNull
    public static final String KEY_PRIVACY_POLICY_ACKNOWLEDGED = "key_privacy_policy_acknowledged";

    @NotNull
    public static final String KEY_PRIVACY_POLICY_AGREED = "key_privacy_policy_agreed";

    @NotNull
    public static final Constants INSTANCE = new Constants();

    private Constants() {
    }
}
