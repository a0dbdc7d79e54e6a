package zw.jsbridge.util;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Function0 for openUrlWithSystemBrowser's default fail: it does nothing; takes no input.
 */
public final class IgnoreOpenUrlFailFunction implements Function0 {
    public IgnoreOpenUrlFailFunction() {}

    @Override
    public final Object invoke() {
        return Unit.INSTANCE;
    }

    public IgnoreOpenUrlFailFunction(int i) {}
}
