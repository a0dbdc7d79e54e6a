// Stand-in for EasyHttp (com.github.getActivity:EasyHttp 13.0): hands every callback on to another listener.
package com.hjq.http.listener;

import com.hjq.http.config.IRequestApi;

@SuppressWarnings({"rawtypes", "unchecked"})
public class HttpCallbackProxy<T> implements OnHttpListener<T> {
    private final OnHttpListener mListener;

    public HttpCallbackProxy(OnHttpListener listener) {
        mListener = listener;
    }

    @Override
    public void onHttpStart(IRequestApi api) {
        if (mListener != null) mListener.onHttpStart(api);
    }

    @Override
    public void onHttpSuccess(T result) {
        if (mListener != null) mListener.onHttpSuccess(result);
    }

    @Override
    public void onHttpFail(Throwable throwable) {
        if (mListener != null) mListener.onHttpFail(throwable);
    }

    @Override
    public void onHttpEnd(IRequestApi api) {
        if (mListener != null) mListener.onHttpEnd(api);
    }
}
