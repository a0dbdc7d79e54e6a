package zw.jsbridge.util;

import android.net.Uri;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Function1 for saveImgToLocalPhoto's default successBlock: it does nothing; a non-Uri argument fails the cast.
 */
public final class IgnoreSaveImgSuccessFunction implements Function1 {
    public IgnoreSaveImgSuccessFunction() {}

    @Override
    public final Object invoke(Object obj) {
        Uri uri = (Uri) obj;
        return Unit.INSTANCE;
    }

    /**
     * The int argument is ignored.
     */
    public IgnoreSaveImgSuccessFunction(int i) {}
}
