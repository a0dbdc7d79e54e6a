package cn.evbetec.app.ui.activity.callservice;

import cn.evbetec.app.biz.LoggerKt;

import java.util.List;

/**
 * Logs the message directly followed by the list's string form, with no separator; a null list
 * prints as "null".
 */
public final class CallServiceLog {
    public static void logWithList(String message, List<?> items) {
        StringBuilder sb = new StringBuilder(message);
        sb.append(items);
        LoggerKt.fd(sb.toString());
    }
}
