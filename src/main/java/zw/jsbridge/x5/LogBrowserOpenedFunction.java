/*
 * Logs that the browser opened to standard output and returns Unit; it takes no input, and the int
 * constructor ignores its argument.
 */
package zw.jsbridge.x5;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Function0 doing what X5WebViewActivity.logBrowserOpened does; takes no input.
 */
public final class LogBrowserOpenedFunction implements Function0 {
    public LogBrowserOpenedFunction() {}

    @Override
    public final Object invoke() {
        System.out.println("打开浏览器成功");
        return Unit.INSTANCE;
    }

    public LogBrowserOpenedFunction(int i) {}
}
