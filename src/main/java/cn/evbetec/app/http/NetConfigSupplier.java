/*
 * Wraps NetConfig.buildOkHttpClient as a Kotlin Function0, so each invoke makes a fresh call and
 * returns its result.
 */
package cn.evbetec.app.http;

import kotlin.jvm.functions.Function0;

public final class NetConfigSupplier implements Function0 {

    public NetConfigSupplier() {}

    public NetConfigSupplier(int i) {}

    @Override
    public final Object invoke() {
        return NetConfig.buildOkHttpClient();
    }
}
