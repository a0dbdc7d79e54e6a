package cn.evbetec.app.ui.activity.group;

import kotlin.jvm.functions.Function0;

public final class GroupChatChangeAuthorityActivityQFunction implements Function0 {
    public GroupChatChangeAuthorityActivityQFunction() {
    }

    @Override
    public final Object invoke() {
        return GroupChatChangeAuthorityActivity.createViewModelFactory();
    }

    /**
     * The int argument is ignored, so this behaves exactly like the no-argument constructor.
     */
    public GroupChatChangeAuthorityActivityQFunction(int i) {
    }
}
