// Stand-in for EasyHttp (com.github.getActivity:EasyHttp 13.0): request entry points.
package com.hjq.http;

import androidx.lifecycle.LifecycleOwner;
import com.hjq.http.request.GetRequest;
import com.hjq.http.request.PostRequest;

public final class EasyHttp {
    private EasyHttp() {}

    public static PostRequest post(LifecycleOwner owner) {
        return new PostRequest(owner);
    }

    public static GetRequest get(LifecycleOwner owner) {
        return new GetRequest(owner);
    }
}
