package cn.evbetec.app.ui.activity.friend;

import cn.evbetec.app.data.repository.IMUserGroupRepo;

import kotlin.jvm.functions.Function0;

/**
 * Supplier that builds a new FriendApplyViewModelFactory on every invoke from IMUserGroupRepo's
 * getInstance result; no factory is kept here.
 */
public final class FriendApplyActivityTFunction implements Function0 {
    public FriendApplyActivityTFunction() {
    }

    @Override
    public final Object invoke() {
        return new FriendApplyViewModelFactory(IMUserGroupRepo.Companion.getInstance());
    }

    public FriendApplyActivityTFunction(int i) {
    }
}
