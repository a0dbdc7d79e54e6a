/*
 * A Kotlin Function0 whose invoke returns the result of BasicWebviewFragment.logBrowserOpenFailed;
 * the int-taking constructor ignores its argument.
 */
package cn.evbetec.app.core;

import kotlin.jvm.functions.Function0;

public final class WebviewResultProvider implements Function0 {
    public WebviewResultProvider() {}

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return BasicWebviewFragment.logBrowserOpenFailed();
    }

    public WebviewResultProvider(int i) {}
}
