package cn.evbetec.app.ui.activity.group;

import kotlin.jvm.functions.Function0;

public final class GroupChatAddRemoveActivityPFunction implements Function0 {
    public GroupChatAddRemoveActivityPFunction() {
    }

    /**
     * Delegates every call to GroupChatAddRemoveActivity; no factory is cached in this object.
     */
    @Override
    public final Object invoke() {
        return GroupChatAddRemoveActivity.createViewModelFactory();
    }

    public GroupChatAddRemoveActivityPFunction(int i) {
    }
}
