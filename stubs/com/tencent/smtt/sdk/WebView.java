// Stand-in for Tencent X5 (com.tencent.tbs:tbssdk; its engine is a run-time download): runs on the system
// WebView, as X5 does when its core is absent, and hands the system callbacks on in X5's types.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebSettingsExtension;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import java.util.Map;

/**
 * Unlike X5, which hands every system WebView callback on, this stub forwards only URL-override
 * checks, page start and finish and TLS errors to the WebViewClient, and only titles, file
 * choosers and JS alert, confirm and prompt to the WebChromeClient; load errors, progress and
 * every other system callback reach neither. X5's view also offers methods such as goForward and
 * stopLoading that this stub lacks.
 */
public class WebView extends FrameLayout {
    private final android.webkit.WebView mWebView;
    private final WebSettings mSettings;
    private WebViewClient mClient = new WebViewClient();
    private WebChromeClient mChromeClient = new WebChromeClient();

    public WebView(Context context) { this(context, null); }
    public WebView(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mWebView = new android.webkit.WebView(context);
        mSettings = new WebSettings(mWebView.getSettings());
        addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mWebView.setWebViewClient(new SystemClient());
        mWebView.setWebChromeClient(new SystemChromeClient());
    }

    public View getView() { return mWebView; }
    public WebSettings getSettings() { return mSettings; }
    /** Only the X5 core has these settings; with the system core there are none. */
    public IX5WebSettingsExtension getSettingsExtension() { return null; }
    public void setWebViewClient(WebViewClient client) { mClient = client == null ? new WebViewClient() : client; }
    public WebViewClient getWebViewClient() { return mClient; }
    public void setWebChromeClient(WebChromeClient client) { mChromeClient = client == null ? new WebChromeClient() : client; }
    public WebChromeClient getWebChromeClient() { return mChromeClient; }
    public void loadUrl(String url) { mWebView.loadUrl(url); }
    public void loadUrl(String url, Map<String, String> headers) { mWebView.loadUrl(url, headers); }
    public void reload() { mWebView.reload(); }
    public void addJavascriptInterface(Object object, String name) { mWebView.addJavascriptInterface(object, name); }
    public void removeJavascriptInterface(String name) { mWebView.removeJavascriptInterface(name); }
    public void evaluateJavascript(String script, ValueCallback<String> callback) { mWebView.evaluateJavascript(script, callback); }
    public String getUrl() { return mWebView.getUrl(); }
    public String getTitle() { return mWebView.getTitle(); }
    public boolean canGoBack() { return mWebView.canGoBack(); }
    public void goBack() { mWebView.goBack(); }
    public WebBackForwardList copyBackForwardList() { return new WebBackForwardList(mWebView.copyBackForwardList()); }
    public void onPause() { mWebView.onPause(); }
    public void onResume() { mWebView.onResume(); }

    public void destroy() {
        removeView(mWebView);
        mWebView.destroy();
    }

    private final class SystemClient extends android.webkit.WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, android.webkit.WebResourceRequest request) {
            return mClient.shouldOverrideUrlLoading(WebView.this, new WebResourceRequest() {
                @Override public Uri getUrl() { return request.getUrl(); }
                @Override public boolean isForMainFrame() { return request.isForMainFrame(); }
                @Override public String getMethod() { return request.getMethod(); }
                @Override public Map<String, String> getRequestHeaders() { return request.getRequestHeaders(); }
            });
        }

        @Override
        public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
            mClient.onPageStarted(WebView.this, url, favicon);
        }

        @Override
        public void onPageFinished(android.webkit.WebView view, String url) {
            mClient.onPageFinished(WebView.this, url);
        }

        @Override
        public void onReceivedSslError(android.webkit.WebView view, android.webkit.SslErrorHandler handler, android.net.http.SslError error) {
            mClient.onReceivedSslError(WebView.this, new SslErrorHandler() {
                @Override public void proceed() { handler.proceed(); }
                @Override public void cancel() { handler.cancel(); }
            }, new SslError() {
                @Override public int getPrimaryError() { return error.getPrimaryError(); }
                @Override public String getUrl() { return error.getUrl(); }
            });
        }
    }

    private final class SystemChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onReceivedTitle(android.webkit.WebView view, String title) {
            mChromeClient.onReceivedTitle(WebView.this, title);
        }

        @Override
        public boolean onShowFileChooser(android.webkit.WebView view, android.webkit.ValueCallback<Uri[]> callback,
                                         android.webkit.WebChromeClient.FileChooserParams params) {
            return mChromeClient.onShowFileChooser(WebView.this, callback::onReceiveValue, new WebChromeClient.FileChooserParams() {
                @Override public int getMode() { return params.getMode(); }
                @Override public String[] getAcceptTypes() { return params.getAcceptTypes(); }
                @Override public boolean isCaptureEnabled() { return params.isCaptureEnabled(); }
                @Override public Intent createIntent() { return params.createIntent(); }
            });
        }

        @Override
        public boolean onJsAlert(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
            return mChromeClient.onJsAlert(WebView.this, url, message, wrap(result));
        }

        @Override
        public boolean onJsConfirm(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
            return mChromeClient.onJsConfirm(WebView.this, url, message, wrap(result));
        }

        @Override
        public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue,
                                  android.webkit.JsPromptResult result) {
            return mChromeClient.onJsPrompt(WebView.this, url, message, defaultValue, new JsPromptResult() {
                @Override public void confirm(String value) { result.confirm(value); }
                @Override public void confirm() { result.confirm(); }
                @Override public void cancel() { result.cancel(); }
            });
        }

        private JsResult wrap(android.webkit.JsResult result) {
            return new JsResult() {
                @Override public void confirm() { result.confirm(); }
                @Override public void cancel() { result.cancel(); }
            };
        }
    }
}
