package cn.evbetec.app.ui.activity.callservice;

import kotlin.jvm.functions.Function0;

/**
 * Supplier that creates a new FeedbackFormViewModelFactory on every invoke; it holds no state, so
 * nothing is reused between calls.
 */
public final class CallServiceActivityRFunction implements Function0 {
    public CallServiceActivityRFunction() {
    }

    @Override
    public final Object invoke() {
        return new FeedbackFormViewModelFactory();
    }

    public CallServiceActivityRFunction(int i) {
    }
}
