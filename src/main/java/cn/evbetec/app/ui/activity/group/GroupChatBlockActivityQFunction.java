package cn.evbetec.app.ui.activity.group;

import cn.evbetec.app.data.repository.IMChatLogRepo;
import cn.evbetec.app.data.repository.IMGroupMemberBlockLogRepo;
import cn.evbetec.app.data.repository.IMGroupRepo;

import kotlin.jvm.functions.Function0;

public final class GroupChatBlockActivityQFunction implements Function0 {
    public GroupChatBlockActivityQFunction() {
    }

    /**
     * Builds a new factory on every call, as GroupChatBlockActivity does; nothing is cached in this object.
     */
    @Override
    public final Object invoke() {
        return new GroupChatBlockViewModelFactory(IMGroupRepo.Companion.getInstance(), IMChatLogRepo.Companion.getInstance(),
                IMGroupMemberBlockLogRepo.Companion.getInstance());
    }

    public GroupChatBlockActivityQFunction(int i) {
    }
}
