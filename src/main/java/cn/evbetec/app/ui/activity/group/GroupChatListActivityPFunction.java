package cn.evbetec.app.ui.activity.group;

import cn.evbetec.app.data.repository.IMChatConversationRepo;
import cn.evbetec.app.data.repository.IMGroupRepo;

import kotlin.jvm.functions.Function0;

/**
 * Supplier that builds a new GroupListViewModelFactory on every invoke from the group and
 * conversation repositories' getInstance results; nothing is cached in this object between calls.
 */
public final class GroupChatListActivityPFunction implements Function0 {
    public GroupChatListActivityPFunction() {
    }

    @Override
    public final Object invoke() {
        return new GroupListViewModelFactory(IMGroupRepo.Companion.getInstance(), IMChatConversationRepo.Companion.getInstance());
    }

    public GroupChatListActivityPFunction(int i) {
    }
}
