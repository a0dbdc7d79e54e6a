// Stand-in for MMKV (com.tencent:mmkv; its native libmmkv.so cannot load on the JVM): the storage root.
package com.tencent.mmkv;

import android.content.Context;
import java.io.File;

public final class MMKV {
    private static String sRootDir;

    private MMKV() {}

    public static String initialize(Context context) {
        File dir = new File(context.getFilesDir(), "mmkv");
        dir.mkdirs();
        sRootDir = dir.getAbsolutePath();
        return sRootDir;
    }

    public static String getRootDir() {
        return sRootDir;
    }
}
