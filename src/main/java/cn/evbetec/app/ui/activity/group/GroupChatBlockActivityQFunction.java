package cn.evbetec.app.ui.activity.group;

import kotlin.jvm.functions.Function0;

public final class GroupChatBlockActivityQFunction implements Function0 {
    public GroupChatBlockActivityQFunction() {
    }

    /**
     * Delegates every call to GroupChatBlockActivity; nothing is cached in this object.
     */
    @Override
    public final Object invoke() {
        return GroupChatBlockActivity.getViewModelFactory();
    }

    public GroupChatBlockActivityQFunction(int i) {
    }
}
