/*
 * Passes hostname checks straight to OkHttp's shared OkHostnameVerifier, so verify returns exactly
 * what that verifier decides for the given hostname and session.
 */
package cn.evbetec.app.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.internal.tls.OkHostnameVerifier;

public final class NetConfigHostnameVerifier implements HostnameVerifier {

    public NetConfigHostnameVerifier() {}

    /**
     * The int argument is ignored; this builds the same stateless object as the no-argument
     * constructor.
     */
    public NetConfigHostnameVerifier(int i) {}

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        return OkHostnameVerifier.INSTANCE.verify(hostname, session);
    }
}
