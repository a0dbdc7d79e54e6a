/*
 * Forwards each value the smtt ValueCallback delivers, cast to String, to
 * BasicWebviewFragment.logUserIdToLocalStorage; a non-String value fails the cast.
 */
package cn.evbetec.app.core;

import com.tencent.smtt.sdk.ValueCallback;

public final class WebviewUserIdValueCallback implements ValueCallback {
    public WebviewUserIdValueCallback() {}

    @Override // com.tencent.smtt.sdk.ValueCallback
    public final void onReceiveValue(Object obj) {
        BasicWebviewFragment.logUserIdToLocalStorage((String) obj);
    }

    public WebviewUserIdValueCallback(int i) {}
}
