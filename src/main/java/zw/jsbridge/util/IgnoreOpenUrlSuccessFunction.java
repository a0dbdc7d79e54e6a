package zw.jsbridge.util;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Function0 for openUrlWithSystemBrowser's default success: it does nothing; takes no input.
 */
public final class IgnoreOpenUrlSuccessFunction implements Function0 {
    public IgnoreOpenUrlSuccessFunction() {}

    @Override
    public final Object invoke() {
        return Unit.INSTANCE;
    }

    public IgnoreOpenUrlSuccessFunction(int i) {}
}
