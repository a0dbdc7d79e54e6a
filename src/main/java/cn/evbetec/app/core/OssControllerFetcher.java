/*
 * No-argument callback returning OSSVersionController.createOkHttpClient()'s result, which it asks
 * for again on every invoke.
 */
package cn.evbetec.app.core;

import kotlin.jvm.functions.Function0;

public final class OssControllerFetcher implements Function0 {
    public OssControllerFetcher() {}

    @Override
    public final Object invoke() {
        return OSSVersionController.createOkHttpClient();
    }

    public OssControllerFetcher(int i) {}
}
