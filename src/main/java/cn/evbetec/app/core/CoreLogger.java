/*
 * Joins prefix and suffix into one message and logs it through LoggerKt.fe.
 */
package cn.evbetec.app.core;

import cn.evbetec.app.biz.LoggerKt;

public final class CoreLogger {
    public static void logError(String prefix, String suffix) {
        LoggerKt.fe(new StringBuilder(prefix).append(suffix).toString());
    }
}
