package cn.evbetec.app.signalr.handler;

import kotlin.jvm.functions.Function1;

public final class RemoveGroupUserFailureHandler implements Function1 {
    public RemoveGroupUserFailureHandler() {}

    @Override
    public final Object invoke(Object obj) {
        // A non-Exception argument throws ClassCastException; the result of logAdminSearchFailure
        // is returned unchanged.
        return RemoveGroupUserAsyncHandler.logAdminSearchFailure((Exception) obj);
    }

    public RemoveGroupUserFailureHandler(int kind) {}
}
