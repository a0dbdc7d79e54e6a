/*
 * Appends the int in decimal to prefix and logs the result through LoggerKt.fd.
 */
package cn.evbetec.app.biz.chat;

import cn.evbetec.app.biz.LoggerKt;

public final class ChatLogger {
    public static void logWithInt(String prefix, int suffix) {
        LoggerKt.fd(new StringBuilder(prefix).append(suffix).toString());
    }
}
