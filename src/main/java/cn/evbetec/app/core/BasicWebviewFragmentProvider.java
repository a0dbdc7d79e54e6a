/*
 * No-argument callback whose invoke returns BasicWebviewFragment.logBrowserOpenSucceeded()'s
 * result, so each call runs that method once.
 */
package cn.evbetec.app.core;

import kotlin.jvm.functions.Function0;

public final class BasicWebviewFragmentProvider implements Function0 {
    public BasicWebviewFragmentProvider() {}

    @Override
    public final Object invoke() {
        return BasicWebviewFragment.logBrowserOpenSucceeded();
    }

    public BasicWebviewFragmentProvider(int i) {}
}
