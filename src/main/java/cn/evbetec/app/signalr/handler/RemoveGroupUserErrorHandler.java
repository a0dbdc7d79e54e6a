package cn.evbetec.app.signalr.handler;

import kotlin.jvm.functions.Function1;

public final class RemoveGroupUserErrorHandler implements Function1 {
    public RemoveGroupUserErrorHandler() {}

    @Override
    public final Object invoke(Object obj) {
        // The argument must be an Exception, else ClassCastException; ignoreAdminSearchError's
        // result is returned unchanged.
        return RemoveGroupUserAsyncHandler.ignoreAdminSearchError((Exception) obj);
    }

    public RemoveGroupUserErrorHandler(int kind) {}
}
