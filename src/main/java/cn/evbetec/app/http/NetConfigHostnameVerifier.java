package cn.evbetec.app.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public final class NetConfigHostnameVerifier implements HostnameVerifier {

    public NetConfigHostnameVerifier() {}

    public NetConfigHostnameVerifier(int i) {}

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        return NetConfig.acceptAllHostname(hostname, session);
    }
}
