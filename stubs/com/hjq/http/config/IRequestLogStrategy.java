// Stand-in for EasyHttp (com.github.getActivity:EasyHttp 13.0): where request logs go.
package com.hjq.http.config;

public interface IRequestLogStrategy {
    void printLine(String tag);

    void printThrowable(String tag, Throwable throwable);

    void printLog(String tag, String message);

    void printKeyValue(String tag, String key, String value);

    void printStackTrace(String tag, StackTraceElement[] allStackTrace);

    void printJson(String tag, String json);
}
