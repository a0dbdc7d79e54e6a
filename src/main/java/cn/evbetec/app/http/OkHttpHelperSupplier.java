/*
 * Wraps OkHttpHelper.createInstance as a Kotlin Function0, so each invoke makes a fresh call and
 * returns its result.
 */
package cn.evbetec.app.http;

import kotlin.jvm.functions.Function0;

public final class OkHttpHelperSupplier implements Function0 {

    public OkHttpHelperSupplier() {}

    public OkHttpHelperSupplier(int i) {}

    @Override
    public final Object invoke() {
        return OkHttpHelper.createInstance();
    }
}
