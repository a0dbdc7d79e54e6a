package cn.evbetec.app.ui.activity.group;

import cn.evbetec.app.data.repository.IMUserFriendRepo;

import kotlin.jvm.functions.Function0;

/**
 * Supplier that builds a new GroupChatViewModelFactory on every invoke from IMUserFriendRepo's
 * getInstance result; no factory is kept here.
 */
public final class GroupChatCreateActivityPFunction implements Function0 {
    public GroupChatCreateActivityPFunction() {
    }

    @Override
    public final Object invoke() {
        return new GroupChatViewModelFactory(IMUserFriendRepo.Companion.getInstance());
    }

    public GroupChatCreateActivityPFunction(int i) {
    }
}
