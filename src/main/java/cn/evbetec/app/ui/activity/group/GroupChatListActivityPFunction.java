package cn.evbetec.app.ui.activity.group;

import kotlin.jvm.functions.Function0;

public final class GroupChatListActivityPFunction implements Function0 {
    public GroupChatListActivityPFunction() {
    }

    @Override
    public final Object invoke() {
        return GroupChatListActivity.provideViewModelFactory();
    }

    /**
     * The int argument is ignored; same result as the no-argument constructor.
     */
    public GroupChatListActivityPFunction(int i) {
    }
}
