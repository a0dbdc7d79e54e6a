package cn.evbetec.app.ui.activity.group;

import kotlin.jvm.functions.Function0;

public final class GroupProfileActivityRFunction implements Function0 {
    public GroupProfileActivityRFunction() {
    }

    @Override
    public final Object invoke() {
        return GroupProfileActivity.createViewModelFactory();
    }

    /**
     * The int argument is ignored; same result as the no-argument constructor.
     */
    public GroupProfileActivityRFunction(int i) {
    }
}
