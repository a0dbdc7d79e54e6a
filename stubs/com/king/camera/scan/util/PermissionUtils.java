// Stand-in for camera-scan (com.github.jenly1314:camera-scan; CameraX has no camera on the JVM): reads a permission request's result.
package com.king.camera.scan.util;

import android.content.pm.PackageManager;

public final class PermissionUtils {
    private PermissionUtils() {}

    public static boolean isPermissionGranted(String permission, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (permission.equals(permissions[i])) return grantResults[i] == PackageManager.PERMISSION_GRANTED;
        }
        return false;
    }
}
