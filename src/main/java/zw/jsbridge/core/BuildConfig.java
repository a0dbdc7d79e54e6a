package zw.jsbridge.core;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String BUILD_TYPE = "release";
  public static final int APP_VERSION_CODE = 135;
  public static final String APP_VERSION_NAME = "1.3.5";
  public static final String APP_ID = "com.example.npdd";
  public static final String APP_NAME = "牛票多多";
  public static final String APP_SHORTID = "npdd";
  public static final String APP_SPLASH_URL = "";
  public static final String APP_DOUYINID = "";
  public static final Boolean APP_BLOCK_REVIEW = true;
  public static final Boolean APP_NATIVE_LOGIN = true;
  public static final String APP_PRIVACY_URL = "https://privacy.example/#/agreement";
  public static final String APP_ICP_BEIAN = "赣ICP备2023002348号-5A";
  public static final String LIBRARY_PACKAGE_NAME = "zw.jsbridge.core";
  public static final String APP_SERVER_TYPE = "product";
  public static final String APP_CHANNEL_PROVIDER = "huawei";
  public static final String APP_CHANNEL_PROVIDER_NUMBER = "1";
  public static final Boolean APP_PRE_RELEASE = false;
  public static final Boolean APP_SINGLE_HOST = false;
  public static final String APPICON = "@mipmap/ic_launcher_npdd";
  public static final String APPICON_ROUNDED = "@mipmap/ic_launcher_round_npdd";
}
