/*
 * No-argument callback returning OSSVersionController.appApi()'s result, which it asks for again
 * on every invoke.
 */
package cn.evbetec.app.core;

import kotlin.jvm.functions.Function0;

public final class OssControllerInitializer implements Function0 {
    public OssControllerInitializer() {}

    @Override
    public final Object invoke() {
        return OSSVersionController.appApi();
    }

    public OssControllerInitializer(int i) {}
}
