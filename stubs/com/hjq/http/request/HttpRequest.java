// Stand-in for EasyHttp (com.github.getActivity:EasyHttp 13.0): builds the call from the api object's
// fields and the global settings, runs it on OkHttp off the main thread and reports on the main thread.
package com.hjq.http.request;

import android.os.Handler;
import android.os.Looper;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import com.hjq.http.EasyConfig;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestLogStrategy;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.model.HttpHeaders;
import com.hjq.http.model.HttpParams;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class HttpRequest<T extends HttpRequest<?>> {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "EasyHttp");
        t.setDaemon(true);
        return t;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final LifecycleOwner mOwner;
    private final String mMethod;
    private IRequestApi mApi;
    private Object mTag;

    protected HttpRequest(LifecycleOwner owner, String method) {
        mOwner = owner;
        mMethod = method;
    }

    public T api(IRequestApi api) { mApi = api; return (T) this; }
    public T tag(Object tag) { mTag = tag; return (T) this; }

    public IRequestApi getRequestApi() { return mApi; }
    public Object getTag() { return mTag; }
    public LifecycleOwner getLifecycleOwner() { return mOwner; }
    public String getRequestMethod() { return mMethod; }

    public void request(OnHttpListener<?> listener) {
        EasyConfig config = EasyConfig.getInstance();
        OnHttpListener l = listener;
        Type type = resultType(listener.getClass());
        String tag = config.getLogTag() + (mTag == null ? "" : "@" + mTag);
        IRequestLogStrategy log = config.getLogStrategy();
        deliver(() -> l.onHttpStart(mApi));
        EXECUTOR.execute(() -> {
            Object result = null;
            Throwable error = null;
            try {
                Request request = createRequest(config, log, tag);
                result = config.getHandler().requestSuccess(this, execute(config, request, log, tag), type);
            } catch (Throwable t) {
                if (log != null) log.printThrowable(tag, t);
                error = config.getHandler().requestFail(this, t);
            }
            Object r = result;
            Throwable e = error;
            deliver(() -> {
                if (e == null) l.onHttpSuccess(r, false); else l.onHttpFail(e);
                l.onHttpEnd(mApi);
            });
        });
    }

    private Response execute(EasyConfig config, Request request, IRequestLogStrategy log, String tag) throws IOException {
        for (int attempt = 0; ; attempt++) {
            try {
                Response response = config.getClient().newCall(request).execute();
                if (log != null) log.printJson(tag, response.peekBody(1 << 20).string());
                return response;
            } catch (IOException e) {
                if (attempt >= config.getRetryCount()) throw e;
            }
        }
    }

    private Request createRequest(EasyConfig config, IRequestLogStrategy log, String tag) throws IllegalAccessException {
        HttpParams params = new HttpParams();
        for (Map.Entry<String, Object> e : config.getParams().entrySet()) params.put(e.getKey(), e.getValue());
        for (Class<?> c = mApi.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) continue;
                f.setAccessible(true);
                params.put(f.getName(), f.get(mApi));
            }
        }
        HttpHeaders headers = new HttpHeaders();
        if (config.getInterceptor() != null) config.getInterceptor().interceptArguments(this, params, headers);
        HttpUrl url = HttpUrl.get(config.getServer().getHost() + mApi.getApi());
        Request.Builder builder = new Request.Builder();
        for (Map.Entry<String, String> e : headers.getHeaders().entrySet()) builder.header(e.getKey(), e.getValue());
        if ("GET".equals(mMethod)) {
            HttpUrl.Builder ub = url.newBuilder();
            for (Map.Entry<String, Object> e : params.getParams().entrySet()) ub.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
            builder.url(ub.build()).get();
        } else {
            builder.url(url).method(mMethod, body(params));
        }
        Request request = builder.build();
        if (log != null) {
            log.printLine(tag);
            log.printLog(tag, mMethod + " " + request.url());
            for (Map.Entry<String, Object> e : params.getParams().entrySet()) log.printKeyValue(tag, e.getKey(), String.valueOf(e.getValue()));
        }
        return request;
    }

    private static RequestBody body(HttpParams params) {
        boolean multipart = false;
        for (Object v : params.getParams().values()) multipart |= v instanceof File;
        if (!multipart) {
            FormBody.Builder fb = new FormBody.Builder();
            for (Map.Entry<String, Object> e : params.getParams().entrySet()) fb.add(e.getKey(), String.valueOf(e.getValue()));
            return fb.build();
        }
        MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> e : params.getParams().entrySet()) {
            if (e.getValue() instanceof File) {
                File f = (File) e.getValue();
                mb.addFormDataPart(e.getKey(), f.getName(), RequestBody.create(f, MediaType.parse("application/octet-stream")));
            } else {
                mb.addFormDataPart(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return mb.build();
    }

    private void deliver(Runnable r) {
        MAIN.post(() -> {
            if (mOwner == null || mOwner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) r.run();
        });
    }

    /** The T of OnHttpListener<T> as the listener's class declares it (Object when not declared). */
    private static Type resultType(Class<?> c) {
        for (; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == OnHttpListener.class) {
                    return ((ParameterizedType) t).getActualTypeArguments()[0];
                }
            }
            Type s = c.getGenericSuperclass();
            if (s instanceof ParameterizedType && OnHttpListener.class.isAssignableFrom((Class<?>) ((ParameterizedType) s).getRawType())) {
                return ((ParameterizedType) s).getActualTypeArguments()[0];
            }
        }
        return Object.class;
    }
}
