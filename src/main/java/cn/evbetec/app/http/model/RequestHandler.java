/*
 * Turns an HTTP reply into the value the listener's declared type asks for. A non-2xx status
 * becomes an IOException; String and Object get the raw text; Void and Unit skip parsing; any
 * other type is parsed by Gson. Failures are handed on unchanged by requestFail.
 */
package cn.evbetec.app.http.model;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.request.HttpRequest;

import java.io.IOException;
import java.lang.reflect.Type;

import kotlin.Unit;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Parses a reply body into the type the listener declares: String gets the raw text, anything else goes through Gson.
 */
public final class RequestHandler implements IRequestHandler {

    private final Application application;
    private final Gson gson = new Gson();

    public RequestHandler(Application application) {
        this.application = application;
    }

    @Override
    public Object requestSuccess(HttpRequest<?> httpRequest, Response response, Type type) throws Exception {
        ResponseBody body = response.body();
        // The body is read before the status check, but on a non-2xx reply its text is dropped and
        // only the code and message reach the exception.
        String text = body == null ? "" : body.string();
        if (!response.isSuccessful()) {
            throw new IOException("请求失败，服务器返回 " + response.code() + " " + response.message());
        }
        // Object is treated like String, so a listener without a concrete type receives the raw
        // text.
        if (type == String.class || type == Object.class) {
            return text;
        }
        // Void yields null and Unit yields its singleton, whatever the body holds.
        if (type == Void.class || type == Unit.class) {
            return type == Unit.class ? Unit.INSTANCE : null;
        }
        try {
            Object result = gson.fromJson(text, type);
            // Gson returns null for empty text, e.g. a 200 reply with an empty body; that case is
            // turned into a parse error.
            if (result == null) {
                throw new JsonParseException("empty body");
            }
            return result;
        } catch (JsonParseException e) {
            // Parse errors are rethrown as IllegalStateException, keeping the original as the
            // cause.
            throw new IllegalStateException("数据解析异常: " + e.getMessage(), e);
        }
    }

    @Override
    public Throwable requestFail(HttpRequest<?> httpRequest, Throwable throwable) {
        // Errors are passed on as they came in.
        return throwable;
    }
}
