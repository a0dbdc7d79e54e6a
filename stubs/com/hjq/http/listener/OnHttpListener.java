// Stand-in for EasyHttp (com.github.getActivity:EasyHttp 13.0, with the <=11.x names onSucceed/onFail).
package com.hjq.http.listener;

import com.hjq.http.config.IRequestApi;

public interface OnHttpListener<T> {
    default void onHttpStart(IRequestApi api) {}

    default void onHttpSuccess(T result, boolean cache) {
        onHttpSuccess(result);
    }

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
