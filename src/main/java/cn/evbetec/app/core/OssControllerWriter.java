/*
 * No-argument callback returning OSSVersionController.getOssApiService()'s result, which it asks
 * for again on every invoke.
 */
package cn.evbetec.app.core;

import kotlin.jvm.functions.Function0;

public final class OssControllerWriter implements Function0 {
    public OssControllerWriter() {}

    @Override
    public final Object invoke() {
        return OSSVersionController.getOssApiService();
    }

    public OssControllerWriter(int i) {}
}
