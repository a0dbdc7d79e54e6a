package zw.jsbridge.core;

public final class R {

  private R() {}

  public static final class Id {
    private Id() {}

    public static int main_main = 0x7f08020f;

    public static int toolbar = 0x7f08039c;

    public static int toolbar_title = 0x7f08039d;

    public static int tv_wait_message = 0x7f08041d;

    public static int webview_main = 0x7f080446;

    public static int x5Webview = 0x7f080454;
  }

  public static final class drawable {
    private drawable() {}

    public static int baseline_home_filled_24 = 0x7f070081;

    public static int bg_close_button = 0x7f070086;

    public static int ic_arrow_back_24 = 0x7f0700f4;

    public static int push_small = 0x7f0701ce;
  }

  public static final class layout {
    private layout() {}

    public static int activity_bridge_webview = 0x7f0b001d;

    public static int activity_webview = 0x7f0b0037;

    public static int wait_dialog = 0x7f0b011f;
  }
}
