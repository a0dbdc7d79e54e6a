/*
 * Wraps the X5 WebView with a JavaScript bridge and an injected app-info object. Page events drive
 * the flow. onPageStarted injects the bridge script and writes window.zwapp.appInfo, and
 * onPageFinished injects the script again and hides the loading dialog that a link navigation
 * shows. onJsPrompt hands every prompt message to BridgeTiny. Local handlers live in a name-keyed
 * map that the bridge reaches through IWebView.
 */
package zw.jsbridge.x5;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.hjq.base.BaseDialog;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import zw.jsbridge.AppInfo;
import zw.jsbridge.BridgeLogger;
import zw.jsbridge.core.BridgeHandler;
import zw.jsbridge.core.BridgeTiny;
import zw.jsbridge.core.BuildConfig;
import zw.jsbridge.core.myinterface.IWebView;
import zw.jsbridge.core.myinterface.OnBridgeCallback;

@SuppressLint("SetJavaScriptEnabled")
public class X5WebView extends WebView implements IWebView {
    private String TAG = "X5WebView";

    private BridgeTiny bridgeTiny;


    /**
     * A second registration under the same name replaces the first.
     */
    private Map<String, BridgeHandler> mLocalMessageHandlers = new HashMap();

    private Context context;


    /**
     * Builds the JSON that writeData injects. Package name and label come from PackageManager,
     * version fields come from BuildConfig, and appId is a fixed literal rather than the package
     * name; it throws NameNotFoundException if the ApplicationInfo lookup fails.
     */
    private String getAppInfoJson() throws PackageManager.NameNotFoundException {
        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        CharSequence applicationLabel = packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0));
        String appName = applicationLabel.toString();
        String versionCode = String.valueOf(BuildConfig.APP_VERSION_CODE);
        String appId = "com.example.shopapp";
        String versionName = BuildConfig.APP_VERSION_NAME;
        AppInfo appInfo = new AppInfo(packageName, appName, appId, versionName, versionCode);
        Gson gson = new Gson();
        return gson.toJson(appInfo);
    }

    private WebViewClient client = new WebViewClient() {

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // Injects the bridge script a second time once the page has loaded; the same call also
            // runs in onPageStarted.
            bridgeTiny.webViewLoadJs((IWebView) webView);
            BridgeLogger.d(TAG, "如果动画还是可见状态，隐藏加载动画");
            // Dismisses the dialog shown by the request-based shouldOverrideUrlLoading; the null
            // check covers loads that never created it.
            if (waitDialog != null && waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
            String url = webResourceRequest.getUrl().toString();
            if (TextUtils.isEmpty(url)) {
                return true;
            }
            if (PaymentHandler.handlePayment(context, url)) {
                return true;
            }
            BridgeLogger.d(TAG, "加载一个loading动画");
            // Created once on first need and reused for every later navigation.
            if (waitDialog == null) {
                waitDialog = new WaitDialog.Builder(context).setMessage("加载中...").create();
            }
            if (!waitDialog.isShowing()) {
                waitDialog.show();
            }
            return false;
        }

        // String overload: a null URL or any scheme other than http or https is blocked. For http
        // and https it calls loadUrl itself and returns false; payments and the loading dialog are
        // handled only in the request overload.
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            if (url == null) {
                return true;
            }
            try {
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    BridgeLogger.d(TAG, String.format("不是http或https协议，url：", url));
                    return true;
                }
            } catch (Exception e) {
                return true;
            }
            webView.loadUrl(url);
            BridgeLogger.d(TAG, String.format("X5加载url：", url));
            return false;
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Cancels the load on every SSL error, so pages with certificate errors are not shown.
            sslErrorHandler.cancel();
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
            // Injects the bridge script and then writes window.zwapp.appInfo as soon as the page
            // starts.
            bridgeTiny.webViewLoadJs((IWebView) webView);
            try {
                writeData();
            } catch (PackageManager.NameNotFoundException e) {
                // Rethrown unchecked because this overridden callback cannot declare
                // NameNotFoundException.
                throw new RuntimeException(e);
            }
        }

    };
    public WebChromeClient chromeClient = new WebChromeClient() {

        // Treats every prompt as a bridge message: the text goes to BridgeTiny, the prompt is
        // answered with "do", and returning true suppresses the default prompt dialog.
        @Override
        public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
            BridgeLogger.d(TAG, "message->" + message);
            bridgeTiny.onJsPrompt(X5WebView.this, message);
            jsPromptResult.confirm("do");
            return true;
        }

    };
    /**
     * Loading dialog; it stays null until the first request-based navigation creates it.
     */
    private BaseDialog waitDialog;

    /**
     * The clients are attached before bridgeTiny exists, but their callbacks use it; it is
     * assigned at the end of the constructor, before any caller can start a load.
     */
    public X5WebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        // 设置属性
        setWebViewClient(client);
        setWebChromeClient(chromeClient);
        initWebViewSettings();
        getView().setClickable(true);

        // The extension may be null, and any Throwable from its setters is printed, so
        // construction still finishes.
        if (getSettingsExtension() != null) {
            try {
                getSettingsExtension().setDisplayCutoutEnable(true);
                getSettingsExtension().setUseQProxy(true);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        this.bridgeTiny = new BridgeTiny(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebViewSettings(){
        WebSettings webSetting = getSettings();
        // Appends a fixed marker to the default user agent, so pages and servers can detect this
        // client.
        webSetting.setUserAgent(webSetting.getUserAgentString() + " ZW-APP ZW-ANDROID ");
        // 启用JavaScript
        webSetting.setJavaScriptEnabled(true);
        // 支持自动打开新窗口
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置可以访问文件
        webSetting.setAllowFileAccess(true);
        // 设置布局算法
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 设置是否开启缩放功能
        webSetting.setSupportZoom(false);
        // 设置文本缩放为100%
        webSetting.setTextZoom(100);
        // 设置是否支持缩放
        webSetting.setBuiltInZoomControls(true);
        // 设置是否支持多窗口，支持后onCreateWindow才会被调用
        webSetting.setSupportMultipleWindows(true);
        // 设置是否使用WideViewPort
        webSetting.setUseWideViewPort(true);
        // 设置是否以概览模式加载页面
        webSetting.setLoadWithOverviewMode(true);
        // 设置是否启用数据库
        webSetting.setDatabaseEnabled(true);
        // 设置是否启用DOM
        webSetting.setDomStorageEnabled(true);
        // 设置缓存的最大内容
        webSetting.setAppCacheMaxSize(8388608);
        // 设置地理位置开启
        webSetting.setGeolocationEnabled(true);
        // 设置缓存的最大内容
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // 设置是否开启本地缓存
        webSetting.setAppCacheEnabled(true);
        // 设置默认缓存
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setAppCachePath(context.getApplicationContext().getCacheDir().getAbsolutePath());
    }

    @Override
    public void destroy() {
        super.destroy();
        BridgeLogger.d(TAG, "X5WebView destroy() -> " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        // Frees the bridge after the WebView itself is destroyed.
        this.bridgeTiny.freeMemory();
    }

    @Override
    public void addHandlerLocal(String handlerName, BridgeHandler bridgeHandler) {
        this.mLocalMessageHandlers.put(handlerName, bridgeHandler);
    }

    @Override
    public void callHandler(String handlerName, Object data, final OnBridgeCallback onBridgeCallback) {
        this.bridgeTiny.callHandler(handlerName, data, onBridgeCallback);
    }

    @Override
    public void evaluateJavascript(String script, @Nullable Object resultCallback) {
        // A non-null resultCallback must be a ValueCallback, or the cast throws.
        if (resultCallback == null) {
            super.evaluateJavascript(script, null);
        } else {
            super.evaluateJavascript(script, (ValueCallback) resultCallback);
        }
    }

    @Override
    public Map<String, BridgeHandler> getLocalMessageHandlers() {
        // Returns the live map, not a copy, so caller changes affect later handler lookups.
        return this.mLocalMessageHandlers;
    }

    public String getUserAgent() {
        return getSettings().getUserAgentString();
    }

    /**
     * Appends extraUserAgent with no separator and returns the result, and repeated calls
     * accumulate: "UA" becomes "UA X" after updateUserAgent(" X") and "UA X X" after a second
     * call.
     */
    public String updateUserAgent(String extraUserAgent) {
        WebSettings settings = getSettings();
        String userAgentString = settings.getUserAgentString();
        String newUserAgent = userAgentString + extraUserAgent;
        settings.setUserAgentString(newUserAgent);
        return newUserAgent;
    }

    /**
     * Replaces window.zwapp with a fresh object holding only appInfo, so properties a page had set
     * on window.zwapp are dropped.
     */
    public void writeData() throws PackageManager.NameNotFoundException {
        StringBuilder sb = new StringBuilder();
        sb.append("javascript:window.zwapp = {}; window.zwapp.appInfo = ");
        sb.append(getAppInfoJson());
        sb.append(";");
        evaluateJavascript(sb.toString(), null);
    }


}
