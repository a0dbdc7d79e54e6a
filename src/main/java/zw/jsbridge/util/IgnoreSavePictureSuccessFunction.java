package zw.jsbridge.util;

import android.net.Uri;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Function1 for savePicture's default successBlock: it does nothing; a non-Uri argument fails the
 * cast.
 */
public final class IgnoreSavePictureSuccessFunction implements Function1 {
    public IgnoreSavePictureSuccessFunction() {}

    @Override
    public final Object invoke(Object obj) {
        Uri uri = (Uri) obj;
        return Unit.INSTANCE;
    }

    public IgnoreSavePictureSuccessFunction(int i) {}
}
