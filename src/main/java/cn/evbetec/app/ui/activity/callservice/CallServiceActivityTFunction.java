package cn.evbetec.app.ui.activity.callservice;

import kotlin.jvm.functions.Function0;

public final class CallServiceActivityTFunction implements Function0 {
    public CallServiceActivityTFunction() {
    }

    /**
     * Each invoke builds a new FeedbackFormViewModelFactory; nothing is cached here.
     */
    @Override
    public final Object invoke() {
        return new FeedbackFormViewModelFactory();
    }

    public CallServiceActivityTFunction(int i) {
    }
}
