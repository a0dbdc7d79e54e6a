/*
 * No-argument callback returning OSSVersionController.getRetrofit()'s result, which it reads again
 * on every invoke.
 */
package cn.evbetec.app.core;

import kotlin.jvm.functions.Function0;

public final class OssControllerReader implements Function0 {
    public OssControllerReader() {}

    @Override
    public final Object invoke() {
        return OSSVersionController.getRetrofit();
    }

    public OssControllerReader(int i) {}
}
