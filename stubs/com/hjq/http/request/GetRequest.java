// Stand-in for EasyHttp (com.hjq.http) GetRequest: sends the params as query parameters.
package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public final class GetRequest extends HttpRequest<GetRequest> {
    public GetRequest(LifecycleOwner owner) {
        super(owner);
    }

    @Override
    protected Request.Builder createRequest(String url, Map<String, Object> params) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, Object> e : params.entrySet()) builder.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
        return new Request.Builder().url(builder.build()).get();
    }
}
