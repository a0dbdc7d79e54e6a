package cn.evbetec.app.ui.activity.friend;

import cn.evbetec.app.data.repository.IMChatNewFriendRepo;

import kotlin.jvm.functions.Function0;

public final class FriendNewUserActivityPFunction implements Function0 {
    public FriendNewUserActivityPFunction() {
    }

    /**
     * Builds a new view model on every call, as FriendNewUserActivity does; no result is kept here.
     */
    @Override
    public final Object invoke() {
        return new FriendNewUserViewModel(IMChatNewFriendRepo.Companion.getInstance());
    }

    public FriendNewUserActivityPFunction(int i) {
    }
}
