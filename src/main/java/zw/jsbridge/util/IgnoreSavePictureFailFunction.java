package zw.jsbridge.util;

import android.net.Uri;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Function1 for savePicture's default failBlock: it does nothing; a non-Uri argument fails the cast.
 */
public final class IgnoreSavePictureFailFunction implements Function1 {
    public IgnoreSavePictureFailFunction() {}

    @Override
    public final Object invoke(Object obj) {
        Uri uri = (Uri) obj;
        return Unit.INSTANCE;
    }

    public IgnoreSavePictureFailFunction(int i) {}
}
