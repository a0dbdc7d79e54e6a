// Stand-in for Getui push (com.getui:gtsdk): no push server here; the client id is made once per install.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import java.util.UUID;

public final class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private static final String PREFS = "getui_stand_in";
    private volatile boolean mInitialised;

    private PushManager() {}

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void preInit(Context context) {}

    public void initialize(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getString("cid", null) == null) {
            prefs.edit().putString("cid", UUID.randomUUID().toString().replace("-", "")).apply();
        }
        mInitialised = true;
    }

    public String getClientid(Context context) {
        if (!mInitialised) return null;
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("cid", null);
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        Log.d("GetuiSdk", "feedback task=" + taskId + " msg=" + messageId + " action=" + actionId);
        return mInitialised && taskId != null && messageId != null;
    }
}
