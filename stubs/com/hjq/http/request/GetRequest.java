// Stand-in for EasyHttp (com.github.getActivity:EasyHttp 13.0): a GET with query parameters.
package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

public final class GetRequest extends HttpRequest<GetRequest> {
    public GetRequest(LifecycleOwner owner) {
        super(owner, "GET");
    }
}
