package cn.evbetec.app.ui.activity.group;

import cn.evbetec.app.data.repository.IMChatConversationRepo;
import cn.evbetec.app.data.repository.IMGroupRepo;
import cn.evbetec.app.data.repository.IMUserFriendRepo;

import kotlin.jvm.functions.Function0;

/**
 * Supplier that builds a new GroupMemberViewModelFactory on every invoke, passing the group,
 * user-friend and conversation repositories' getInstance results in that order. Nothing is cached
 * in this object, so each call returns a separate factory.
 */
public final class GroupChatChangeAuthorityActivityQFunction implements Function0 {
    public GroupChatChangeAuthorityActivityQFunction() {
    }

    @Override
    public final Object invoke() {
        return new GroupMemberViewModelFactory(IMGroupRepo.Companion.getInstance(), IMUserFriendRepo.Companion.getInstance(),
                IMChatConversationRepo.Companion.getInstance());
    }

    public GroupChatChangeAuthorityActivityQFunction(int i) {
    }
}
