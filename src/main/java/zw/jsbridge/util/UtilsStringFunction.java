package zw.jsbridge.util;

import kotlin.jvm.functions.Function1;

/**
 * Function1 adapter for toDottedFormat's filter, UtilsKt.isDigit; the argument must be a String.
 */
public final class UtilsStringFunction implements Function1 {
    public UtilsStringFunction() {}

    @Override
    public final Object invoke(Object obj) {
        return UtilsKt.isDigit((String) obj);
    }

    public UtilsStringFunction(int i) {}
}
