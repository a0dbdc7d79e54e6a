package cn.evbetec.app.ui.activity.friend;

import kotlin.jvm.functions.Function0;

public final class FriendDetailActivityUFunction implements Function0 {
    public FriendDetailActivityUFunction() {
    }

    /**
     * Delegates every call to FriendDetailActivity; no factory is kept in this object.
     */
    @Override
    public final Object invoke() {
        return FriendDetailActivity.createViewModelFactory();
    }

    public FriendDetailActivityUFunction(int i) {
    }
}
