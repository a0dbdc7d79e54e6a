package cn.evbetec.app.signalr.handler;

import kotlin.jvm.functions.Function1;

public final class GroupAddFriendExceptionHandler implements Function1 {
    public GroupAddFriendExceptionHandler() {}

    @Override
    public final Object invoke(Object obj) {
        // A non-Exception argument throws ClassCastException here; onQueryFailed's return value is
        // passed back unchanged.
        return GroupAddFriendAsyncHandler$handleMessage$1.onQueryFailed((Exception) obj);
    }

    public GroupAddFriendExceptionHandler(int kind) {}
}
