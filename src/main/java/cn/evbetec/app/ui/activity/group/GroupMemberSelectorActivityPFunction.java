package cn.evbetec.app.ui.activity.group;

import cn.evbetec.app.data.repository.IMChatConversationRepo;
import cn.evbetec.app.data.repository.IMChatLogRepo;
import cn.evbetec.app.data.repository.IMGroupRepo;

import kotlin.jvm.functions.Function0;

public final class GroupMemberSelectorActivityPFunction implements Function0 {
    public GroupMemberSelectorActivityPFunction() {
    }

    /**
     * Builds a new factory on every call, as GroupMemberSelectorActivity does; no factory is cached in this object.
     */
    @Override
    public final Object invoke() {
        return new GroupViewModelFactory(IMGroupRepo.Companion.getInstance(), IMChatConversationRepo.Companion.getInstance(),
                IMChatLogRepo.Companion.getInstance());
    }

    public GroupMemberSelectorActivityPFunction(int i) {
    }
}
