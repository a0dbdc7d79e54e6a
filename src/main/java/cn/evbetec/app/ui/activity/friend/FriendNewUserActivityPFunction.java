package cn.evbetec.app.ui.activity.friend;

import kotlin.jvm.functions.Function0;

public final class FriendNewUserActivityPFunction implements Function0 {
    public FriendNewUserActivityPFunction() {
    }

    /**
     * Delegates every call to FriendNewUserActivity.createViewModel; no result is kept here.
     */
    @Override
    public final Object invoke() {
        return FriendNewUserActivity.createViewModel();
    }

    public FriendNewUserActivityPFunction(int i) {
    }
}
