package cn.evbetec.app.signalr.handler;

import kotlin.jvm.functions.Function1;

public final class AddFriendExceptionHandler implements Function1 {
    public AddFriendExceptionHandler() {}

    @Override
    public final Object invoke(Object obj) {
        // A non-Exception argument throws ClassCastException; the delegate's return value becomes
        // the result.
        return AddFriendAsyncHandler.onQueryFailure((Exception) obj);
    }

    public AddFriendExceptionHandler(int kind) {}
}
