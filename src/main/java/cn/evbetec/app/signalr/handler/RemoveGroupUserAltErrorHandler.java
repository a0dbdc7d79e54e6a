package cn.evbetec.app.signalr.handler;

import kotlin.jvm.functions.Function1;

public final class RemoveGroupUserAltErrorHandler implements Function1 {
    public RemoveGroupUserAltErrorHandler() {}

    @Override
    public final Object invoke(Object obj) {
        // A non-Exception argument throws ClassCastException; the result of ignoreUserSearchError
        // is returned unchanged to the caller.
        return RemoveGroupUserAsyncHandler.ignoreUserSearchError((Exception) obj);
    }

    public RemoveGroupUserAltErrorHandler(int kind) {}
}
