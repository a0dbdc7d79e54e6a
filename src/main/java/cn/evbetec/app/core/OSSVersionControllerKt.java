/*
 * Holds the cache header's name and value, which together spell the "Cache-Control: no-cache"
 * header that OssApi writes literally.
 */
package cn.evbetec.app.core;

import org.jetbrains.annotations.NotNull;

public final class OSSVersionControllerKt {

    @NotNull
    public static final String CACHE_CONTROL_NO_CACHE = "no-cache";
    @NotNull
    public static final String CACHE_CONTROL_HEADER = "Cache-Control";


}
