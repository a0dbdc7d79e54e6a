package cn.evbetec.app.ui.activity.group;

import cn.evbetec.app.data.repository.IMChatConversationRepo;
import cn.evbetec.app.data.repository.IMChatLogRepo;
import cn.evbetec.app.data.repository.IMGroupRepo;

import kotlin.jvm.functions.Function0;

/**
 * Supplier that builds a new GroupProfileViewModelFactory on every invoke, passing the group,
 * conversation and chat log repositories' getInstance results in that order. Nothing is cached in
 * this object between calls.
 */
public final class GroupProfileActivityRFunction implements Function0 {
    public GroupProfileActivityRFunction() {
    }

    @Override
    public final Object invoke() {
        return new GroupProfileViewModelFactory(IMGroupRepo.Companion.getInstance(), IMChatConversationRepo.Companion.getInstance(),
                IMChatLogRepo.Companion.getInstance());
    }

    public GroupProfileActivityRFunction(int i) {
    }
}
