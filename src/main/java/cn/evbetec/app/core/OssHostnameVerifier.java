/*
 * Hostname verifier that gives the TLS handshake whatever OSSVersionController.verifyHostname
 * returns for the given host and session.
 */
package cn.evbetec.app.core;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public final class OssHostnameVerifier implements HostnameVerifier {
    public OssHostnameVerifier() {}

    @Override
    public final boolean verify(String host, SSLSession session) {
        return OSSVersionController.verifyHostname(host, session);
    }

    public OssHostnameVerifier(int i) {}
}
