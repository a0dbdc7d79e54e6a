package zw.jsbridge.util;

import kotlin.jvm.functions.Function0;

/**
 * Function0 adapter returning whatever UtilsKt.ignoreOpenUrlFail returns; takes no input.
 */
public final class IgnoreOpenUrlFailFunction implements Function0 {
    public IgnoreOpenUrlFailFunction() {}

    @Override
    public final Object invoke() {
        return UtilsKt.ignoreOpenUrlFail();
    }

    public IgnoreOpenUrlFailFunction(int i) {}
}
