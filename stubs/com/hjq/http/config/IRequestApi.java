// Stand-in for EasyHttp (com.github.getActivity:EasyHttp 13.0): the request's relative path.
package com.hjq.http.config;

public interface IRequestApi {
    String getApi();
}
