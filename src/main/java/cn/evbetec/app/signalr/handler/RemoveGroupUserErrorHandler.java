package cn.evbetec.app.signalr.handler;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class RemoveGroupUserErrorHandler implements Function1 {
    public RemoveGroupUserErrorHandler() {}

    @Override
    public final Object invoke(Object obj) {
        // A non-Exception argument throws ClassCastException; the failure is ignored.
        Exception e = (Exception) obj;
        return Unit.INSTANCE;
    }

    public RemoveGroupUserErrorHandler(int kind) {}
}
