// Stand-in for Getui push (com.getui:gtsdk): no push server here; the client id is made once per install and handed to the app's GTIntentService.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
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
        try {
            for (ServiceInfo s : context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services) {
                if (GTIntentService.class.isAssignableFrom(Class.forName(s.name)))
                    context.startService(new Intent().setClassName(context, s.name).putExtra(GTIntentService.EXTRA_CLIENT_ID, getClientid(context)));
            }
        } catch (Exception e) {
            Log.e("GetuiSdk", "no push service", e);
        }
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
