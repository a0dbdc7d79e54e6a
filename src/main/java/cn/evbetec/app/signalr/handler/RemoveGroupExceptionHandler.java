package cn.evbetec.app.signalr.handler;

import kotlin.jvm.functions.Function1;

public final class RemoveGroupExceptionHandler implements Function1 {
    public RemoveGroupExceptionHandler() {}

    @Override
    public final Object invoke(Object obj) {
        // The argument must be an Exception, else ClassCastException; logException's return value
        // is returned as is.
        return RemoveGroupAsyncHandler$handleRemoveGroupAsync$1.logException((Exception) obj);
    }

    public RemoveGroupExceptionHandler(int kind) {}
}
