/*
 * No-argument callback that returns BasicActivity.getViewModelFactory()'s result on each invoke
 * and keeps no copy of it.
 */
package cn.evbetec.app.core;

import kotlin.jvm.functions.Function0;

public final class BasicActivityProvider implements Function0 {
    public BasicActivityProvider() {}

    @Override
    public final Object invoke() {
        return BasicActivity.getViewModelFactory();
    }

    public BasicActivityProvider(int i) {}
}
