// Stand-in for EasyHttp (com.hjq.http) HttpRequest: builds URL (server host + api path), form params from the api
// object's fields (Gson names), params and headers from the interceptor; runs the call off the main thread and
// posts the result, parsed by the configured IRequestHandler into the listener's generic type, on the main looper.
package com.hjq.http.request;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hjq.http.EasyConfig;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.model.HttpHeaders;
import com.hjq.http.model.HttpParams;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Form fields come from Gson's serialized names, so the library's HttpRename and HttpIgnore
 * annotations on api fields have no effect here.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class HttpRequest<T extends HttpRequest<?>> {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "EasyHttp");
        t.setDaemon(true);
        return t;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final LifecycleOwner mLifecycleOwner;
    private IRequestApi mRequestApi;
    private Object mTag;

    protected HttpRequest(LifecycleOwner owner) {
        mLifecycleOwner = owner;
    }

    public T api(IRequestApi api) {
        mRequestApi = api;
        return (T) this;
    }

    public T tag(Object tag) {
        mTag = tag;
        return (T) this;
    }

    public IRequestApi getRequestApi() {
        return mRequestApi;
    }

    public Object getTag() {
        return mTag;
    }

    protected abstract Request.Builder createRequest(String url, Map<String, Object> params);

    public void request(OnHttpListener<?> listener) {
        EasyConfig config = EasyConfig.getInstance();
        IRequestApi api = mRequestApi;
        HttpParams params = new HttpParams();
        HttpHeaders headers = new HttpHeaders();
        params.getParams().putAll(config.getParams().getParams());
        JsonObject fields = new Gson().toJsonTree(api).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
            JsonElement v = e.getValue();
            params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        if (config.getInterceptor() != null) config.getInterceptor().interceptArguments(this, params, headers);
        String url = config.getServer().getHost() + api.getApi();
        Request.Builder builder = createRequest(url, params.getParams());
        for (Map.Entry<String, String> h : headers.getHeaders().entrySet()) builder.header(h.getKey(), h.getValue());
        Request request = builder.build();
        Type type = resultType(listener);
        OnHttpListener target = listener;
        config.log(mTag, "RequestUrl", url, null);
        post(() -> target.onHttpStart(api));
        EXECUTOR.execute(() -> {
            Object result = null;
            Throwable error = null;
            for (int attempt = 0; ; attempt++) {
                try (Response response = config.getClient().newCall(request).execute()) {
                    result = config.getHandler().requestSuccess(this, response, type);
                    break;
                } catch (IOException e) {
                    // A failed attempt is retried at once with no pause, unlike the library, which
                    // waits its configured retry time between attempts.
                    if (attempt < config.getRetryCount()) continue;
                    error = e;
                    break;
                } catch (Throwable e) {
                    error = e;
                    break;
                }
            }
            if (error != null) {
                Throwable failure = config.getHandler().requestFail(this, error);
                config.log(mTag, null, null, failure);
                post(() -> target.onHttpFail(failure));
            } else {
                Object success = result;
                post(() -> target.onHttpSuccess(success));
            }
            post(() -> target.onHttpEnd(api));
        });
    }

    private void post(Runnable runnable) {
        MAIN.post(() -> {
            // Only the callbacks are dropped once the owner is destroyed and the call itself runs
            // on, whereas the library cancels the request when the lifecycle ends.
            if (mLifecycleOwner == null || mLifecycleOwner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                runnable.run();
            }
        });
    }

    /** The type argument the listener gives OnHttpListener, through its generic superclasses or interfaces. */
    private static Type resultType(Object listener) {
        for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                Type found = argumentOf(t);
                if (found != null) return found;
            }
            Type found = argumentOf(c.getGenericSuperclass());
            if (found != null) return found;
        }
        return Object.class;
    }

    private static Type argumentOf(Type t) {
        if (!(t instanceof ParameterizedType)) return null;
        ParameterizedType p = (ParameterizedType) t;
        if (!OnHttpListener.class.isAssignableFrom((Class<?>) p.getRawType())) return null;
        Type arg = p.getActualTypeArguments()[0];
        return arg instanceof Class || arg instanceof ParameterizedType ? arg : Object.class;
    }
}
