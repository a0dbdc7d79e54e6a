package zw.jsbridge.util;

import android.net.Uri;

import kotlin.jvm.functions.Function1;

/**
 * Function1 adapter for SaveImageUtilKt.ignoreSaveImgFail; the argument must be a Uri.
 */
public final class IgnoreSaveImgFailFunction implements Function1 {
    public IgnoreSaveImgFailFunction() {}

    @Override
    public final Object invoke(Object obj) {
        return SaveImageUtilKt.ignoreSaveImgFail((Uri) obj);
    }

    public IgnoreSaveImgFailFunction(int i) {}
}
