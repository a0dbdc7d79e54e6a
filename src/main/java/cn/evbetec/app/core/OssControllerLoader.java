/*
 * No-argument callback returning OSSVersionController.getOssRetrofit()'s result, which it asks for
 * again on every invoke.
 */
package cn.evbetec.app.core;

import kotlin.jvm.functions.Function0;

public final class OssControllerLoader implements Function0 {
    public OssControllerLoader() {}

    @Override
    public final Object invoke() {
        return OSSVersionController.getOssRetrofit();
    }

    public OssControllerLoader(int i) {}
}
