package cn.evbetec.app.ui.activity.group;

import kotlin.jvm.functions.Function0;

public final class GroupSysMsgActivityRFunction implements Function0 {
    public GroupSysMsgActivityRFunction() {
    }

    /**
     * Delegates every call to GroupSysMsgActivity; nothing is cached in this object.
     */
    @Override
    public final Object invoke() {
        return GroupSysMsgActivity.createViewModelFactory();
    }

    public GroupSysMsgActivityRFunction(int i) {
    }
}
