package cn.evbetec.app.core;

import kotlin.jvm.functions.Function0;

/**
 * Function0 adapter returning BasicFragment.getAppViewModelFactory on each invoke.
 */
public final class BasicFragmentProvider implements Function0 {
    public BasicFragmentProvider() {}

    @Override
    public final Object invoke() {
        return BasicFragment.getAppViewModelFactory();
    }

    public BasicFragmentProvider(int i) {}
}
