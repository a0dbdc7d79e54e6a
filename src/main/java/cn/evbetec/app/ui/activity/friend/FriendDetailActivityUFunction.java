package cn.evbetec.app.ui.activity.friend;

import cn.evbetec.app.data.repository.IMUserFriendRepo;

import kotlin.jvm.functions.Function0;

public final class FriendDetailActivityUFunction implements Function0 {
    public FriendDetailActivityUFunction() {
    }

    /**
     * Builds a new factory on every call, as FriendDetailActivity does; no factory is kept in this object.
     */
    @Override
    public final Object invoke() {
        return new FriendUserViewModelFactory(IMUserFriendRepo.Companion.getInstance());
    }

    public FriendDetailActivityUFunction(int i) {
    }
}
