// Stand-in for EasyHttp (com.github.getActivity:EasyHttp 13.0): request parameters.
package com.hjq.http.model;

import java.util.LinkedHashMap;
import java.util.Map;

public final class HttpParams {
    private final Map<String, Object> mParams = new LinkedHashMap<>();

    public void put(String key, Object value) {
        if (key != null && value != null) mParams.put(key, value);
    }

    public Object get(String key) {
        return mParams.get(key);
    }

    public void remove(String key) {
        mParams.remove(key);
    }

    public Map<String, Object> getParams() {
        return mParams;
    }
}
