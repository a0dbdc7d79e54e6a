/*
 * A Kotlin one-argument callback that logs only the exception's string form through LoggerKt.fe,
 * with no descriptive text.
 */
package cn.evbetec.app.signalr.handler;

import kotlin.Unit;
import cn.evbetec.app.biz.LoggerKt;
import kotlin.jvm.functions.Function1;

public final class RemoveGroupExceptionHandler implements Function1 {
    public RemoveGroupExceptionHandler() {}

    @Override
    public final Object invoke(Object obj) {
        // A non-Exception argument throws ClassCastException; the failure is logged.
        LoggerKt.fe("" + (Exception) obj);
        // Returning Unit.INSTANCE meets the contract of a Unit-returning Kotlin lambda.
        return Unit.INSTANCE;
    }

    public RemoveGroupExceptionHandler(int kind) {}
}
