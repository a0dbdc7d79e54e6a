// Stand-in for Bugly (com.tencent.bugly:crashreport): crash reports go to the log instead of a server.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public final class CrashReport {
    private static final String TAG = "CrashReport";
    private static boolean sInitialised;

    private CrashReport() {}

    public static void initCrashReport(Context context, String appId, boolean debug) {
        sInitialised = true;
        Log.i(TAG, "init appId=" + appId + " debug=" + debug);
    }

    public static void postCatchedException(Throwable throwable) {
        if (sInitialised) Log.w(TAG, "caught exception", throwable);
    }
}
