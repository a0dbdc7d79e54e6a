// Stand-in for EasyHttp (com.hjq.http) OnHttpListener: the 13.0 callbacks, which hand on to the older onSucceed/onFail names.
package com.hjq.http.listener;

import com.hjq.http.config.IRequestApi;

public interface OnHttpListener<T> {
    default void onHttpStart(IRequestApi api) {}

    default void onHttpSuccess(T result) {
        onSucceed(result);
    }

    default void onHttpFail(Throwable throwable) {
        onFail(throwable instanceof Exception ? (Exception) throwable : new Exception(throwable));
    }

    default void onHttpEnd(IRequestApi api) {}

    default void onSucceed(T result) {}

    default void onFail(Exception e) {}
}
