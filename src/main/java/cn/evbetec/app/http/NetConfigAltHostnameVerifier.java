package cn.evbetec.app.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public final class NetConfigAltHostnameVerifier implements HostnameVerifier {

    public NetConfigAltHostnameVerifier() {}

    public NetConfigAltHostnameVerifier(int i) {}

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        return NetConfig.acceptAllHostnameForEasyHttp(hostname, session);
    }
}
