package zw.jsbridge.core.myinterface;

import android.content.Context;

import java.util.Map;

import zw.jsbridge.core.BridgeHandler;

/**
 * Operations a web view must provide for the bridge. Local handlers are held in a map keyed by
 * handler name, so each name resolves to at most one handler.
 */
public interface IWebView {

    /**
     * 获取上下文
     */
    Context getContext();

    /**
     * 获取本地消息处理器
     */
    Map<String, BridgeHandler> getLocalMessageHandlers();

    /***
     * 加载url
     * */
    void loadUrl(String url);

    /***
     * 调用js的方法
     * */
    void evaluateJavascript(String script, Object resultCallback);

    /***
     * 调用js的方法
     * @param handlerName js的方法名称
     * @param data json参数
     * @param callBack 回调
     * */
    void callHandler(String handlerName, Object data, OnBridgeCallback callBack);


    /***
     * 添加js的桥接
     * @param name js桥接的方法名
     * @param object 桥接的参数
     * */
    void addJavascriptInterface(Object object, String name);

    /***
     * 移除js的桥接
     * @param name js桥接的方法名
     * */
    void removeJavascriptInterface(String name);

    /***
     * 添加本地的msg机制来处理js的调用
     * */
    void addHandlerLocal(String handlerName, BridgeHandler handler);

}
