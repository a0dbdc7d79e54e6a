/*
 * Base for bridge handlers that reply with JSON results through a callback. The handler method
 * first runs handlePre to check that the request data parses as a JSON object, and calls the
 * subclass's handling method only if that check passes. When parsing fails, errorParam shows a
 * long toast and sends a failed result whose map holds a "result" message. The emptyErrorResult
 * and emptyOKResult helpers let subclasses reply with a ResultResponse serialized by Gson,
 * carrying a status flag, a message and an empty map.
 */
package zw.jsbridge.bridgehandler;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

import zw.jsbridge.BridgeLogger;
import zw.jsbridge.ResultResponse;
import zw.jsbridge.core.BridgeHandler;
import zw.jsbridge.core.myinterface.CallBackFunction;

public abstract class AbsBridgeHandler extends BridgeHandler {

    final public void emptyErrorResult(@Nullable Context context, @Nullable CallBackFunction callBackFunction) {
        if (callBackFunction != null) {
            callBackFunction.onCallBack(new Gson().toJson(new ResultResponse(false, "失败", MapsKt.emptyMap())));
        }
    }

    final public void emptyErrorResult(@Nullable Context context, @Nullable String msg, @Nullable CallBackFunction callBackFunction) {
        if (callBackFunction != null) {
            // A null msg is turned into the text "null" by String.valueOf.
            callBackFunction.onCallBack(new Gson().toJson(new ResultResponse(false, String.valueOf(msg), MapsKt.emptyMap())));
        }
    }

    final public void emptyOKResult(@Nullable Context context, @Nullable CallBackFunction callBackFunction) {
        if (callBackFunction != null) {
            callBackFunction.onCallBack(new Gson().toJson(new ResultResponse(true, "成功", MapsKt.emptyMap())));
        }
    }


    /****
     * 前置处理，校验请求参数是否为合法的 JSON
     * */
    final public boolean handlePre(@Nullable Context context, @Nullable String data, @Nullable CallBackFunction callBackFunction) {
        // Null data skips the check and counts as valid, so handling may receive null.
        if (data != null) {
            try {
                JSONObject param = new JSONObject(data);
                String name = Thread.currentThread().getName();
                // The parsed object is only logged with the current thread name; handling still
                // gets the raw string.
                BridgeLogger.d("Request data ->" + param + ",Thread is " + name);
            } catch (JSONException e) {
                errorParam(context, data, callBackFunction);
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /*****
     * 处理请求参数异常的
     *
     * @param context          context
     * @param data             参数
     * @param callBackFunction 回调
     */
    public final void errorParam(@Nullable Context context, @Nullable String data, @Nullable CallBackFunction callBackFunction) {

        // The toast is shown before the callback check, so it appears even when no callback is
        // given.
        Toast.makeText(context, "无法解析请求参数:" + data, Toast.LENGTH_LONG).show();
        if (callBackFunction != null) {
            callBackFunction.onCallBack(new Gson().toJson(new ResultResponse(false, "失败",
                    MapsKt.mapOf(TuplesKt.to("result", "无法解析请求参数")))));
        }

    }

    @Override
    public void handler(@Nullable Context context, @Nullable String data, @Nullable CallBackFunction callBackFunction) {
        if (handlePre(context, data, callBackFunction)) {
            handling(context, data, callBackFunction);
        }
    }

    public abstract void handling(@Nullable Context context, @Nullable String data, @Nullable CallBackFunction callBackFunction);
}
