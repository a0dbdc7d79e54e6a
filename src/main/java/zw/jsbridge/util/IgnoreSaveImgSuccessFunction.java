package zw.jsbridge.util;

import android.net.Uri;

import kotlin.jvm.functions.Function1;

/**
 * Function1 adapter for SaveImageUtilKt.ignoreSaveImgSuccess; a non-Uri argument fails the cast.
 */
public final class IgnoreSaveImgSuccessFunction implements Function1 {
    public IgnoreSaveImgSuccessFunction() {}

    @Override
    public final Object invoke(Object obj) {
        return SaveImageUtilKt.ignoreSaveImgSuccess((Uri) obj);
    }

    /**
     * The int argument is ignored.
     */
    public IgnoreSaveImgSuccessFunction(int i) {}
}
