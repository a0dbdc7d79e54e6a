package cn.evbetec.app.ui.activity.friend;

import kotlin.jvm.functions.Function0;

public final class FriendApplyActivityTFunction implements Function0 {
    public FriendApplyActivityTFunction() {
    }

    @Override
    public final Object invoke() {
        return FriendApplyActivity.createViewModelFactory();
    }

    /**
     * The int argument is ignored; same result as the no-argument constructor.
     */
    public FriendApplyActivityTFunction(int i) {
    }
}
