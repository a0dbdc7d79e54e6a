/*
 * Contract for native handlers: each receives the context, the request data string and a reply
 * callback.
 */
package zw.jsbridge.core;

import android.content.Context;

import zw.jsbridge.core.myinterface.CallBackFunction;

public abstract class BridgeHandler {

    /**
     * 处理请求
     */
    public abstract void handler(Context context, String data, CallBackFunction function);

}
