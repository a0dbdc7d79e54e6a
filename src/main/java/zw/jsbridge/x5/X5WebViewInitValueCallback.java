/*
 * Passes each received value, cast to String, to
 * X5WebViewActivity$initX5Webview$2.logBridgeAvailable; a non-String value throws
 * ClassCastException.
 */
package zw.jsbridge.x5;

import com.tencent.smtt.sdk.ValueCallback;

public final class X5WebViewInitValueCallback implements ValueCallback {
    public X5WebViewInitValueCallback() {}

    @Override
    public final void onReceiveValue(Object obj) {
        X5WebViewActivity$initX5Webview$2.logBridgeAvailable((String) obj);
    }

    public X5WebViewInitValueCallback(int i) {}
}
