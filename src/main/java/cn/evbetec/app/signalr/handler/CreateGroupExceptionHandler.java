package cn.evbetec.app.signalr.handler;

import kotlin.jvm.functions.Function1;

public final class CreateGroupExceptionHandler implements Function1 {
    public CreateGroupExceptionHandler() {}

    @Override
    public final Object invoke(Object obj) {
        // The argument must be an Exception; whatever handleFailure returns is returned unchanged.
        return CreateGroupAsyncHandler.handleFailure((Exception) obj);
    }

    public CreateGroupExceptionHandler(int kind) {}
}
