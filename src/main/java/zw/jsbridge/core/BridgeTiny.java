/*
 * Two-way message channel between a web page and native BridgeHandlers. The constructor copies
 * Bridger's handlers into the web view and exposes this object to JavaScript as jsbridge.
 * webViewLoadJs injects a script that defines WebViewJavascriptBridge. Page calls arrive through
 * handler or onJsPrompt, and dispatch routes them by name. Each handler's result goes back as a
 * JSResponse carrying the page's callback id. Native calls leave through callHandler, and their
 * replies return through response, matched by id in callbacks.
 */
package zw.jsbridge.core;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import zw.jsbridge.BridgeLogger;
import zw.jsbridge.Bridger;
import zw.jsbridge.core.myinterface.IWebView;
import zw.jsbridge.core.myinterface.OnBridgeCallback;

/**
 * Carries bridge messages between a page and native handlers: the page calls
 * window.jsbridge.handler(name, data, callbackId) (or sends a JSRequest through prompt), and each
 * reply goes back as a JSResponse to WebViewJavascriptBridge._handleMessageFromNative.
 */
public class BridgeTiny {

    /**
     * The script returns at once if the bridge already exists, so a second injection on the same
     * page changes nothing. Page callback ids are 'cb_' plus a counter and the time. Data is
     * stringified before it reaches jsbridge.handler. A message from native that has responseId
     * runs and deletes the stored page callback; any other message calls the page handler named
     * handlerName and sends its result back through jsbridge.response.
     */
    private static final String BRIDGE_JS = "javascript:(function(){if(window.WebViewJavascriptBridge)return;"
            + "var cbs={},hs={},n=0;window.WebViewJavascriptBridge={"
            + "callHandler:function(name,data,cb){if(typeof data==='function'){cb=data;data=null;}"
            + "var id='cb_'+(++n)+'_'+Date.now();if(cb)cbs[id]=cb;"
            + "window.jsbridge.handler(name,data==null?null:JSON.stringify(data),id);},"
            + "registerHandler:function(name,h){hs[name]=h;},"
            + "_handleMessageFromNative:function(s){var m=typeof s==='string'?JSON.parse(s):s;"
            + "if(m.responseId){var c=cbs[m.responseId];if(c){delete cbs[m.responseId];c(m.responseData);}}"
            + "else if(hs[m.handlerName]){hs[m.handlerName](m.data,function(r){"
            + "window.jsbridge.response(typeof r==='string'?r:JSON.stringify(r),m.callbackId);});}}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";

    private IWebView webView;

    /**
     * Native callbacks waiting for a page reply, keyed by callback id. An entry leaves when its
     * reply arrives or when freeMemory runs.
     */
    private final Map<String, OnBridgeCallback> callbacks = new HashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Gson gson = new Gson();

    private long uniqueId = 0;

    public BridgeTiny(IWebView webView) {
        this.webView = webView;
        // The web view gets the handlers present at this moment, so Bridger.init has to run first.
        webView.getLocalMessageHandlers().putAll(Bridger.getHandlers());
        webView.addJavascriptInterface(this, "jsbridge");
    }

    public void webViewLoadJs(IWebView view) {
        view.evaluateJavascript(BRIDGE_JS, null);
    }

    @JavascriptInterface
    public void handler(String handlerName, String data, String callbackId) {
        // JavascriptInterface methods run on a background thread, so the work moves to the main
        // thread, where the handlers, the callbacks map and the web view are used.
        mainHandler.post(() -> dispatch(handlerName, data, callbackId));
    }

    @JavascriptInterface
    public void response(String data, String responseId) {
        mainHandler.post(() -> {
            // remove makes each native callback run at most once. Replies with an unknown or
            // already used id are ignored.
            OnBridgeCallback callback = callbacks.remove(responseId);
            if (callback != null) {
                callback.onCallBack(data);
            }
        });
    }

    /** A prompt message is a JSRequest, or a JSResponse to an earlier callHandler. */
    public void onJsPrompt(IWebView view, String message) {
        try {
            JSONObject json = new JSONObject(message);
            // A message with responseId is a reply to callHandler; any other message is a request.
            // Invalid JSON or a failed parse is logged and dropped.
            if (json.has("responseId")) {
                JSResponse res = gson.fromJson(message, JSResponse.class);
                response(res.responseData, res.responseId);
            } else {
                JSRequest req = gson.fromJson(message, JSRequest.class);
                // Unlike handler, this dispatches on the calling thread without posting to the
                // main thread.
                dispatch(req.handlerName, req.data, req.callbackId);
            }
        } catch (Exception e) {
            BridgeLogger.e("bad bridge message: " + message);
        }
    }

    private void dispatch(String handlerName, String data, String callbackId) {
        // After freeMemory the web view is null, so incoming requests are ignored.
        if (webView == null) {
            return;
        }
        BridgeHandler handler = webView.getLocalMessageHandlers().get(handlerName);
        if (handler == null) {
            BridgeLogger.e("no handler for " + handlerName);
            return;
        }
        handler.handler(webView.getContext(), data, result -> {
            // A null callback id means the page asked for no reply. The web view is checked again
            // because the handler's answer can come after freeMemory.
            if (callbackId == null || webView == null) {
                return;
            }
            JSResponse res = new JSResponse();
            res.responseId = callbackId;
            res.responseData = result;
            sendToJs(gson.toJson(res));
        });
    }

    public void callHandler(String handlerName, Object data, OnBridgeCallback callback) {
        JSRequest req = new JSRequest();
        req.handlerName = handlerName;
        // String data is sent as it is; anything else is serialized with Gson, so a map of a to 1
        // becomes {"a":1}.
        req.data = data instanceof String ? (String) data : gson.toJson(data);
        if (callback != null) {
            // An id is made and stored only when a callback is given. The first one reads
            // native_cb_1_ followed by the time in milliseconds.
            req.callbackId = "native_cb_" + (++uniqueId) + "_" + System.currentTimeMillis();
            callbacks.put(req.callbackId, callback);
        }
        sendToJs(gson.toJson(req));
    }

    private void sendToJs(String json) {
        mainHandler.post(() -> {
            if (webView != null) {
                // JSONObject.quote turns the JSON into a quoted, escaped string literal, which
                // _handleMessageFromNative parses back into an object.
                webView.evaluateJavascript("javascript:WebViewJavascriptBridge._handleMessageFromNative("
                        + JSONObject.quote(json) + ")", null);
            }
        });
    }

    /**
     * Dropping the callbacks means pending native callbacks never run. Clearing the web view makes
     * later posted sends and dispatches do nothing.
     */
    public void freeMemory() {
        callbacks.clear();
        webView = null;
    }
}
