/*
 * Logs a browser-open failure to standard output and shows a long toast saying no browser is
 * installed; invoke returns Unit, and the int constructor ignores its argument.
 */
package zw.jsbridge.x5;

import com.hjq.toast.Toaster;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Function0 doing what X5WebViewActivity.logBrowserOpenFailed does; takes no input.
 */
public final class LogBrowserOpenFailedFunction implements Function0 {
    public LogBrowserOpenFailedFunction() {}

    @Override
    public final Object invoke() {
        System.out.println("打开浏览器失败");
        Toaster.showLong("没有安装浏览器");
        return Unit.INSTANCE;
    }

    public LogBrowserOpenFailedFunction(int i) {}
}
