// Stand-in for XXPermissions (com.hjq.permissions, not served): checks through ContextCompat and asks
// through the activity's ActivityResultRegistry (RequestMultiplePermissions).
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class XXPermissions {
    private static final AtomicInteger SEQ = new AtomicInteger();
    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) { this.context = context; }

    public static XXPermissions with(Context context) { return new XXPermissions(context); }

    public static XXPermissions with(Fragment fragment) { return new XXPermissions(fragment.requireActivity()); }

    public XXPermissions permission(String... names) {
        for (String name : names) if (!permissions.contains(name)) permissions.add(name);
        return this;
    }

    public void request(OnPermissionCallback callback) {
        List<String> denied = new ArrayList<>();
        // Each name is checked as given; the library also adapts newer permissions such as
        // READ_MEDIA_IMAGES on older Android versions.
        for (String p : permissions) if (!isGranted(context, p)) denied.add(p);
        if (denied.isEmpty()) {
            callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        Activity activity = findActivity(context);
        if (!(activity instanceof ComponentActivity)) {
            callback.onDenied(denied, false);
            return;
        }
        ActivityResultLauncher<String[]>[] holder = new ActivityResultLauncher[1];
        holder[0] = ((ComponentActivity) activity).getActivityResultRegistry().register(
                "XXPermissions#" + SEQ.incrementAndGet(), new ActivityResultContracts.RequestMultiplePermissions(),
                (Map<String, Boolean> result) -> {
                    holder[0].unregister();
                    List<String> granted = new ArrayList<>();
                    List<String> refused = new ArrayList<>();
                    for (String p : permissions) (isGranted(context, p) || Boolean.TRUE.equals(result.get(p)) ? granted : refused).add(p);
                    if (!granted.isEmpty()) callback.onGranted(granted, refused.isEmpty());
                    if (!refused.isEmpty()) callback.onDenied(refused, isDoNotAskAgainPermissions(activity, refused.toArray(new String[0])));
                });
        holder[0].launch(denied.toArray(new String[0]));
    }

    public static boolean isGranted(Context context, String... names) {
        for (String name : names) {
            if (ContextCompat.checkSelfPermission(context, name) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public static boolean isDoNotAskAgainPermissions(Activity activity, String... names) {
        for (String name : names) {
            if (!isGranted(activity, name) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, name)) return true;
        }
        return false;
    }

    public static void startPermissionActivity(Context context, String... names) { startPermissionActivity(context, Arrays.asList(names)); }

    /**
     * The names are ignored and the app details page always opens; the library picks a settings
     * page suited to the given permissions.
     */
    public static void startPermissionActivity(Context context, List<String> names) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        if (findActivity(context) == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
