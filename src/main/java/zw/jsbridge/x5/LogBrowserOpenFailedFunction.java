package zw.jsbridge.x5;

import kotlin.jvm.functions.Function0;

/**
 * Function0 adapter returning X5WebViewActivity.logBrowserOpenFailed's result; takes no input.
 */
public final class LogBrowserOpenFailedFunction implements Function0 {
    public LogBrowserOpenFailedFunction() {}

    @Override
    public final Object invoke() {
        return X5WebViewActivity.logBrowserOpenFailed();
    }

    public LogBrowserOpenFailedFunction(int i) {}
}
