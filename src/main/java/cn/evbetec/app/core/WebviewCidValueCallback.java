/*
 * Forwards each value the smtt ValueCallback delivers, cast to String, to
 * BasicWebviewFragment.logCidToLocalStorage; a non-String value fails the cast.
 */
package cn.evbetec.app.core;

import com.tencent.smtt.sdk.ValueCallback;

public final class WebviewCidValueCallback implements com.tencent.smtt.sdk.ValueCallback {
    public WebviewCidValueCallback() {}

    @Override // com.tencent.smtt.sdk.ValueCallback
    public final void onReceiveValue(Object obj) {
        BasicWebviewFragment.logCidToLocalStorage((String) obj);
    }

    public WebviewCidValueCallback(int i) {}
}
