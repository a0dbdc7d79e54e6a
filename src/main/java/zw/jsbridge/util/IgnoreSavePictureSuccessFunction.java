package zw.jsbridge.util;

import android.net.Uri;

import kotlin.jvm.functions.Function1;

/**
 * Function1 adapter for SaveImageUtilKt.ignoreSavePictureSuccess; a non-Uri argument fails the
 * cast.
 */
public final class IgnoreSavePictureSuccessFunction implements Function1 {
    public IgnoreSavePictureSuccessFunction() {}

    @Override
    public final Object invoke(Object obj) {
        return SaveImageUtilKt.ignoreSavePictureSuccess((Uri) obj);
    }

    public IgnoreSavePictureSuccessFunction(int i) {}
}
