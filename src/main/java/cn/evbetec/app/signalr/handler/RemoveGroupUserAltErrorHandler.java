/*
 * A Kotlin one-argument callback that only casts its argument to Exception and discards it, so
 * nothing is logged.
 */
package cn.evbetec.app.signalr.handler;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class RemoveGroupUserAltErrorHandler implements Function1 {
    public RemoveGroupUserAltErrorHandler() {}

    @Override
    public final Object invoke(Object obj) {
        // A non-Exception argument throws ClassCastException; the failure is ignored.
        Exception e = (Exception) obj;
        // Unit.INSTANCE is the result required of a Unit-returning Kotlin lambda.
        return Unit.INSTANCE;
    }

    public RemoveGroupUserAltErrorHandler(int kind) {}
}
