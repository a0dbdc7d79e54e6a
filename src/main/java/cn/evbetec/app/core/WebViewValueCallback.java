/*
 * WebView value callback that casts each received value to String and passes it to
 * BasicWebviewFragment$webViewClient$1.logBridgeAvailable.
 */
package cn.evbetec.app.core;

import com.tencent.smtt.sdk.ValueCallback;

public final class WebViewValueCallback implements ValueCallback {
    public WebViewValueCallback() {}

    @Override
    public final void onReceiveValue(Object value) {
        BasicWebviewFragment$webViewClient$1.logBridgeAvailable((String) value);
    }

    public WebViewValueCallback(int i) {}
}
