// Stand-in for EasyHttp (com.github.getActivity:EasyHttp 13.0): the server's base URL.
package com.hjq.http.config;

public interface IRequestServer {
    String getHost();
}
