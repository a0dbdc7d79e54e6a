package zw.jsbridge.util;

import android.net.Uri;

import kotlin.jvm.functions.Function1;

/**
 * Function1 adapter for SaveImageUtilKt.ignoreSavePictureFail; a non-Uri argument fails the cast.
 */
public final class IgnoreSavePictureFailFunction implements Function1 {
    public IgnoreSavePictureFailFunction() {}

    @Override
    public final Object invoke(Object obj) {
        return SaveImageUtilKt.ignoreSavePictureFail((Uri) obj);
    }

    public IgnoreSavePictureFailFunction(int i) {}
}
