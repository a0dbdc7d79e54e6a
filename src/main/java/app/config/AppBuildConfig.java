/*
 * Holds fixed build settings: build type, app identifiers, distribution channel, server addresses,
 * version numbers and feature switches. The int, boolean and String fields are compile-time
 * constants that the compiler copies into any class that reads them, so a change takes effect only
 * once those classes are recompiled.
 */
package app.config;

// @formatter:off
public final class AppBuildConfig {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final boolean LOG_ENABLE = false;
    public static final boolean RELEASE = true;
    public static final String APPLICATION_ID = "cn.evbetec.npdd";
    public static final String APP_ID = "cn.evbetec.npdd";
    public static final String APP_NAME = "牛票多多";
    public static final String APP_DOUYINID = "";
    public static final String APP_ICP_BEIAN = "赣ICP备00000000号-1";
    public static final String APPCHANNEL_PROVIDER = "huawei";
    public static final String APPCHANNEL_PROVIDER_NUMBER = "1";
    public static final String APP_CHANNEL_PROVIDER = "huawei";
    public static final String APP_CHANNEL_PROVIDER_NUMBER = "1";
    public static final String APP_SPLASH_URL = "";
    public static final String APP_SERVER_TYPE = "product";
    public static final String APP_SHORTID = "npdd";
    public static final String APP_PRIVACY_URL = "https://app.example/#/agreement";
    public static final String HOST_URL = "https://player.example";
    /**
     * The version code and name exist twice, here and in VERSION_NAME and VERSION_CODE, with no
     * link between them, so editing one pair leaves the other unchanged.
     */
    public static final int APP_VERSION_CODE = 135;
    public static final String APP_VERSION_NAME = "1.3.5";
    public static final String VERSION_NAME = "1.3.5";
    public static final int VERSION_CODE = 135;
    public static final Boolean APP_BLOCK_REVIEW = Boolean.TRUE;
    /**
     * Takes the value of APP_BLOCK_REVIEW when the class initializes, so it is TRUE now and
     * follows any change made there.
     */
    public static final Boolean APP_NATIVE_LOGIN = AppBuildConfig.APP_BLOCK_REVIEW;
    public static final Boolean APP_PRE_RELEASE = Boolean.FALSE;
    /**
     * Mirrors APP_PRE_RELEASE, so it is FALSE while that flag is FALSE.
     */
    public static final Boolean APP_SINGLE_HOST = AppBuildConfig.APP_PRE_RELEASE;
    public static final String BUGLY_ID = "YOUR_BUGLY_APP_ID";
    public static final String FLAVOR = "evbetec";
    public static final String APPICON = "@mipmap/ic_launcher_npdd";
    public static final String APPICON_ROUNDED = "@mipmap/ic_launcher_round_npdd";
    /**
     * All three offline-config switches are off in this build.
     */
    public static final boolean USE_OFFLINE_CONFIG = false;
    public static final boolean OFFLINE_CONFIG_REVIEW = false;
    public static final boolean OFFLINE_CONFIG_NATIVE = false;
}
// @formatter:on
