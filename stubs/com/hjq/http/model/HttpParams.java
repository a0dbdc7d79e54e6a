// Stand-in for EasyHttp (com.hjq.http) HttpParams: the form fields of one request, in order.
package com.hjq.http.model;

import java.util.LinkedHashMap;
import java.util.Map;

public final class HttpParams {
    private final Map<String, Object> params = new LinkedHashMap<>();

    public void put(String key, Object value) {
        if (key != null && value != null) params.put(key, value);
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
