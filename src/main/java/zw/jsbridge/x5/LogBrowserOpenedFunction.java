package zw.jsbridge.x5;

import kotlin.jvm.functions.Function0;

/**
 * Function0 adapter returning X5WebViewActivity.logBrowserOpened's result; takes no input.
 */
public final class LogBrowserOpenedFunction implements Function0 {
    public LogBrowserOpenedFunction() {}

    @Override
    public final Object invoke() {
        return X5WebViewActivity.logBrowserOpened();
    }

    public LogBrowserOpenedFunction(int i) {}
}
