// Stand-in for EasyHttp (com.hjq.http) IRequestApi: the path of one request; its fields are the form body.
package com.hjq.http.config;

public interface IRequestApi {
    String getApi();
}
