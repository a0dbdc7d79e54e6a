package cn.evbetec.app.ui.activity.group;

import kotlin.jvm.functions.Function0;

public final class GroupMemberSelectorActivityPFunction implements Function0 {
    public GroupMemberSelectorActivityPFunction() {
    }

    /**
     * Delegates every call to GroupMemberSelectorActivity; no factory is cached in this object.
     */
    @Override
    public final Object invoke() {
        return GroupMemberSelectorActivity.provideViewModelFactory();
    }

    public GroupMemberSelectorActivityPFunction(int i) {
    }
}
