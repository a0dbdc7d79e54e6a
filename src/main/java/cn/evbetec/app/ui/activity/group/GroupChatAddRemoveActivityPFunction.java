package cn.evbetec.app.ui.activity.group;

import cn.evbetec.app.data.repository.IMChatConversationRepo;
import cn.evbetec.app.data.repository.IMGroupRepo;
import cn.evbetec.app.data.repository.IMUserFriendRepo;

import kotlin.jvm.functions.Function0;

public final class GroupChatAddRemoveActivityPFunction implements Function0 {
    public GroupChatAddRemoveActivityPFunction() {
    }

    /**
     * Builds a new factory on every call, as GroupChatAddRemoveActivity does; no factory is cached in this object.
     */
    @Override
    public final Object invoke() {
        return new GroupFriendViewModelFactory(IMGroupRepo.Companion.getInstance(), IMUserFriendRepo.Companion.getInstance(),
                IMChatConversationRepo.Companion.getInstance());
    }

    public GroupChatAddRemoveActivityPFunction(int i) {
    }
}
