/*
 * No-argument callback returning App.getSharedViewModelStore()'s result, looked up again on every
 * invoke.
 */
package cn.evbetec.app.core;

import kotlin.jvm.functions.Function0;

public final class AppInstanceProvider implements Function0 {
    public AppInstanceProvider() {}

    @Override
    public final Object invoke() {
        return App.getSharedViewModelStore();
    }

    public AppInstanceProvider(int i) {}
}
