package zw.jsbridge.util;

import kotlin.jvm.functions.Function0;

/**
 * Function0 adapter returning whatever UtilsKt.ignoreOpenUrlSuccess returns; takes no input.
 */
public final class IgnoreOpenUrlSuccessFunction implements Function0 {
    public IgnoreOpenUrlSuccessFunction() {}

    @Override
    public final Object invoke() {
        return UtilsKt.ignoreOpenUrlSuccess();
    }

    public IgnoreOpenUrlSuccessFunction(int i) {}
}
