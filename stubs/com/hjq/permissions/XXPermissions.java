// Stand-in for XXPermissions (com.github.getActivity:XXPermissions): checks and requests runtime permissions.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {
    private final Context mContext;
    private final List<String> mPermissions = new ArrayList<>();

    private XXPermissions(Context context) {
        mContext = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public static XXPermissions with(Fragment fragment) {
        return new XXPermissions(fragment.requireActivity());
    }

    public XXPermissions permission(String... permissions) {
        for (String p : permissions) if (p != null && !mPermissions.contains(p)) mPermissions.add(p);
        return this;
    }

    public void request(OnPermissionCallback callback) {
        List<String> permissions = new ArrayList<>(mPermissions);
        if (isGranted(mContext, permissions.toArray(new String[0]))) {
            callback.onGranted(permissions, true);
            return;
        }
        Activity activity = findActivity(mContext);
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()) {
            throw new IllegalArgumentException("XXPermissions needs a live FragmentActivity to request permissions");
        }
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(PermissionFragment.create(permissions, callback), "XXPermissions").commitAllowingStateLoss();
    }

    public static boolean isGranted(Context context, String... permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public static boolean isDoNotAskAgainPermissions(Activity activity, String... permissions) {
        for (String p : permissions) {
            if (!isGranted(activity, p) && !activity.shouldShowRequestPermissionRationale(p)) return true;
        }
        return false;
    }

    public static void startPermissionActivity(Context context, String... permissions) {
        startPermissionActivity(context, Arrays.asList(permissions));
    }

    public static void startPermissionActivity(Context context, List<String> permissions) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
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
