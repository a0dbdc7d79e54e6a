// Stand-in for EasyHttp (com.hjq.http) IRequestHandler: turns a response into the listener's type, or a failure into the exception handed on.
package com.hjq.http.config;

import com.hjq.http.request.HttpRequest;

import java.lang.reflect.Type;

import okhttp3.Response;

public interface IRequestHandler {
    Object requestSuccess(HttpRequest<?> httpRequest, Response response, Type type) throws Exception;

    default Throwable requestFail(HttpRequest<?> httpRequest, Throwable throwable) {
        return throwable;
    }
}
