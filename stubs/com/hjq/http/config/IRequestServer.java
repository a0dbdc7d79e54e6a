// Stand-in for EasyHttp (com.hjq.http) IRequestServer: the host the API paths are appended to.
package com.hjq.http.config;

public interface IRequestServer {
    String getHost();
}
