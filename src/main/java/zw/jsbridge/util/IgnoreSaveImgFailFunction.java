package zw.jsbridge.util;

import android.net.Uri;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Function1 for saveImgToLocalPhoto's default failBlock: it does nothing; the argument must be a Uri.
 */
public final class IgnoreSaveImgFailFunction implements Function1 {
    public IgnoreSaveImgFailFunction() {}

    @Override
    public final Object invoke(Object obj) {
        Uri uri = (Uri) obj;
        return Unit.INSTANCE;
    }

    public IgnoreSaveImgFailFunction(int i) {}
}
