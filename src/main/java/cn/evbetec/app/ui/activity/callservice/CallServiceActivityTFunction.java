package cn.evbetec.app.ui.activity.callservice;

import kotlin.jvm.functions.Function0;

public final class CallServiceActivityTFunction implements Function0 {
    public CallServiceActivityTFunction() {
    }

    /**
     * Each invoke asks CallServiceActivity again; nothing is cached here.
     */
    @Override
    public final Object invoke() {
        return CallServiceActivity.getViewModelFactory();
    }

    public CallServiceActivityTFunction(int i) {
    }
}
