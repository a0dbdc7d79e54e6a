/*
 * A Kotlin one-argument callback that logs an exception as a failed information query through
 * LoggerKt.fe.
 */
package cn.evbetec.app.signalr.handler;

import kotlin.Unit;
import cn.evbetec.app.biz.LoggerKt;
import kotlin.jvm.functions.Function1;

public final class CreateGroupExceptionHandler implements Function1 {
    public CreateGroupExceptionHandler() {}

    @Override
    public final Object invoke(Object obj) {
        // A non-Exception argument throws ClassCastException; the failure is logged.
        LoggerKt.fe("XUEXUEXUE *** 查询信息失败, exception: " + (Exception) obj);
        // Returning Unit.INSTANCE meets the contract of a Unit-returning Kotlin lambda.
        return Unit.INSTANCE;
    }

    public CreateGroupExceptionHandler(int kind) {}
}
