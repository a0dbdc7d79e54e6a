/*
 * Joins prefix and suffix into one message and hands it to LoggerKt.fd.
 */
package cn.evbetec.app.biz;

public final class BizLogger {
    public static void logDebug(String prefix, String suffix) {
        LoggerKt.fd(new StringBuilder(prefix).append(suffix).toString());
    }
}
