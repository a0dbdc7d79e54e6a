package cn.evbetec.app.ui.activity.callservice;

import kotlin.jvm.functions.Function0;

/**
 * Supplier that creates a new FeedbackTypeViewModelFactory on every invoke; it holds no state, so
 * nothing is reused between calls.
 */
public final class CallServiceListActivityWFunction implements Function0 {
    public CallServiceListActivityWFunction() {
    }

    @Override
    public final Object invoke() {
        return new FeedbackTypeViewModelFactory();
    }

    public CallServiceListActivityWFunction(int i) {
    }
}
