// Stand-in for ByteDance RangersAppLog (com.bytedance.applog): no analytics server here, events go to the log.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;
import org.json.JSONObject;

public final class AppLog {
    private static final AppLog INSTANCE = new AppLog();
    private static volatile InitConfig sConfig;
    private static boolean sEncryptAndCompress;

    private AppLog() {}

    public static AppLog getInstance() { return INSTANCE; }

    public static void setEncryptAndCompress(boolean enable) { sEncryptAndCompress = enable; }

    public static void init(Context context, InitConfig config) { sConfig = config; }

    /**
     * Only logs the event under tag AppLog, where the real SDK queues it for upload.
     */
    public static void onEventV3(String event, JSONObject params) {
        InitConfig config = sConfig;
        Log.i("AppLog", event + " " + params + (config == null ? " (not initialised)" : " channel=" + config.getChannel()));
    }
}
