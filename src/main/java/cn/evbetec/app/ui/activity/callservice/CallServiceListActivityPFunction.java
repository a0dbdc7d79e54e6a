package cn.evbetec.app.ui.activity.callservice;

import kotlin.jvm.functions.Function0;

public final class CallServiceListActivityPFunction implements Function0 {
    public CallServiceListActivityPFunction() {
    }

    /**
     * Supplies the feedback questions lazily; the activity is asked again on every invoke.
     */
    @Override
    public final Object invoke() {
        return CallServiceListActivity.getFeedbackQuestions();
    }

    public CallServiceListActivityPFunction(int i) {
    }
}
