/*
 * Measures and empties the app's internal cache directory and, while external storage is mounted,
 * its external cache directory. getTotalCacheSize sums file lengths recursively through
 * getFolderSize and formats the total with getFormatSize. clearAllCache removes the contents of
 * both directories through deleteDir and keeps the directories themselves.
 */
package com.hjq.widget.util;

import android.content.Context;
import android.os.Environment;
import java.io.File;
import java.math.BigDecimal;

/**
 *    desc   : 应用缓存管理
 */
public final class CacheDataManager {

    private CacheDataManager() {}

    /** 获取缓存大小 */
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    /** 清除缓存 */
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    private static void deleteDir(File dir) {
        // A null directory, or a listFiles call that returns null (not a directory, unreadable),
        // counts as empty.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Children go first, because File.delete removes a directory only when it is
                // empty.
                deleteDir(child);
            }
            child.delete();
        }
    }

    private static long getFolderSize(File file) {
        File[] children = file == null ? null : file.listFiles();
        if (children == null) {
            return 0;
        }
        long size = 0;
        for (File child : children) {
            size += child.isDirectory() ? getFolderSize(child) : child.length();
        }
        return size;
    }

    /** 格式化单位 */
    private static String getFormatSize(double size) {
        String[] units = {"B", "K", "M", "G", "T"};
        int unit = 0;
        // Divides by 1024 per step and stops at T. For example, 1,572,864 bytes becomes 1.5 after
        // two steps and is shown as 1.50M.
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        if (unit == 0) {
            // Below 1024 bytes the whole count is shown with B, for example 512B. Zero is shown as
            // 0K.
            return size == 0 ? "0K" : (long) size + units[unit];
        }
        return new BigDecimal(size).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }
}
