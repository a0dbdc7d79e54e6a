package cn.evbetec.app.ui.activity.callservice;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;

public final class CallServiceListActivityPFunction implements Function0 {
    public CallServiceListActivityPFunction() {
    }

    /**
     * Supplies the feedback questions lazily; the list is built again on every invoke.
     */
    @Override
    public final Object invoke() {
        List<String> questions = new ArrayList<>();
        for (FeedbackType type : FeedbackType.values()) {
            questions.add(type.getQuestion());
        }
        return questions;
    }

    public CallServiceListActivityPFunction(int i) {
    }
}
