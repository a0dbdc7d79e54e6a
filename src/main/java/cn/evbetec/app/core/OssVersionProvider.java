/*
 * No-argument callback returning OSSVersionController.createSslContext()'s result, produced once
 * per invoke.
 */
package cn.evbetec.app.core;

import kotlin.jvm.functions.Function0;

public final class OssVersionProvider implements Function0 {
    public OssVersionProvider() {}

    @Override
    public final Object invoke() {
        return OSSVersionController.createSslContext();
    }

    public OssVersionProvider(int i) {}
}
