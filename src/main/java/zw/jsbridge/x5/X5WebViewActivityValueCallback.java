/*
 * Passes each received value, cast to String, to X5WebViewActivity.logAppToken; a non-String value
 * throws ClassCastException.
 */
package zw.jsbridge.x5;

import com.tencent.smtt.sdk.ValueCallback;

public final class X5WebViewActivityValueCallback implements ValueCallback {
    public X5WebViewActivityValueCallback() {}

    @Override
    public final void onReceiveValue(Object obj) {
        X5WebViewActivity.logAppToken((String) obj);
    }

    public X5WebViewActivityValueCallback(int i) {}
}
