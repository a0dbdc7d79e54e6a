/*
 * A Kotlin one-argument callback that logs an exception as a failed add-friend log query through
 * LoggerKt.fe.
 */
package cn.evbetec.app.signalr.handler;

import kotlin.Unit;
import cn.evbetec.app.biz.LoggerKt;
import kotlin.jvm.functions.Function1;

public final class AddFriendExceptionHandler implements Function1 {
    public AddFriendExceptionHandler() {}

    @Override
    public final Object invoke(Object obj) {
        // A non-Exception argument throws ClassCastException; the failure is logged.
        LoggerKt.fe("*** 查询添加好友日志失败, exception: " + (Exception) obj);
        // Returning Unit.INSTANCE meets the contract of a Unit-returning Kotlin lambda.
        return Unit.INSTANCE;
    }

    public AddFriendExceptionHandler(int kind) {}
}
