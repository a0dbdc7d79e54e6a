/*
 * Supplies the HTTP library's server host, reading AppConfig.INSTANCE.getHostUrl() afresh on each
 * getHost call.
 */
package cn.evbetec.app.http.model;

import cn.evbetec.app.core.AppConfig;

import com.hjq.http.config.IRequestServer;

import org.jetbrains.annotations.NotNull;

public final class RequestServer implements IRequestServer {

    @NotNull
    @Override
    public String getHost() {
        return AppConfig.INSTANCE.getHostUrl();
    }
}
