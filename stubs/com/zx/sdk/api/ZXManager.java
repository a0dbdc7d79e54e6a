// Stand-in for the ZX SDK (com.zx.sdk, not served): reports its own version.
package com.zx.sdk.api;

public final class ZXManager {
    private ZXManager() {}

    public static String getVersion() {
        return "stand-in";
    }
}
