/*
 * Forwards each value the smtt ValueCallback delivers, cast to String, to
 * BasicWebviewFragment.logTokenToLocalStorage; a non-String value fails the cast.
 */
package cn.evbetec.app.core;

import com.tencent.smtt.sdk.ValueCallback;

public final class WebviewTokenValueCallback implements ValueCallback {
    public WebviewTokenValueCallback() {}

    @Override // com.tencent.smtt.sdk.ValueCallback
    public final void onReceiveValue(Object obj) {
        BasicWebviewFragment.logTokenToLocalStorage((String) obj);
    }

    public WebviewTokenValueCallback(int i) {}
}
