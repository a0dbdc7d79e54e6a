// Stand-in for EasyHttp (com.hjq.http) EasyConfig: the global client, server, handler, interceptor, log and params.
package com.hjq.http;

import com.hjq.http.config.IRequestHandler;
import com.hjq.http.config.IRequestInterceptor;
import com.hjq.http.config.IRequestLogStrategy;
import com.hjq.http.config.IRequestServer;
import com.hjq.http.model.HttpParams;

import okhttp3.OkHttpClient;

public final class EasyConfig {
    private static volatile EasyConfig sConfig;

    private final OkHttpClient mClient;
    private final HttpParams mParams = new HttpParams();
    private IRequestServer mServer;
    private IRequestHandler mHandler;
    private IRequestInterceptor mInterceptor;
    private IRequestLogStrategy mLogStrategy;
    private boolean mLogEnabled;
    private String mLogTag = "EasyHttp";
    private int mRetryCount;

    private EasyConfig(OkHttpClient client) {
        mClient = client;
    }

    public static EasyConfig with(OkHttpClient client) {
        return new EasyConfig(client);
    }

    public static EasyConfig getInstance() {
        if (sConfig == null) throw new IllegalStateException("EasyConfig.into() has not been called");
        return sConfig;
    }

    public EasyConfig setServer(IRequestServer server) { mServer = server; return this; }

    public EasyConfig setHandler(IRequestHandler handler) { mHandler = handler; return this; }

    public EasyConfig setInterceptor(IRequestInterceptor interceptor) { mInterceptor = interceptor; return this; }

    public EasyConfig setLogStrategy(IRequestLogStrategy strategy) { mLogStrategy = strategy; return this; }

    public EasyConfig setLogEnabled(boolean enabled) { mLogEnabled = enabled; return this; }

    public EasyConfig setLogTag(String tag) { mLogTag = tag; return this; }

    /**
     * A negative count becomes 0 in this stub, unlike EasyHttp, which throws
     * IllegalArgumentException.
     */
    public EasyConfig setRetryCount(int count) { mRetryCount = Math.max(0, count); return this; }

    public EasyConfig addParam(String key, String value) { mParams.put(key, value); return this; }

    public void into() {
        if (mClient == null || mServer == null || mHandler == null) throw new IllegalArgumentException("client, server and handler are required");
        sConfig = this;
    }

    public OkHttpClient getClient() { return mClient; }

    public IRequestServer getServer() { return mServer; }

    public IRequestHandler getHandler() { return mHandler; }

    public IRequestInterceptor getInterceptor() { return mInterceptor; }

    public HttpParams getParams() { return mParams; }

    public int getRetryCount() { return mRetryCount; }

    /** Logs under the global tag joined with the request's own tag (so a strategy can mute a request by its tag). */
    public void log(Object requestTag, String key, String value, Throwable throwable) {
        if (!mLogEnabled || mLogStrategy == null) return;
        String tag = requestTag == null ? mLogTag : mLogTag + " " + requestTag;
        if (throwable != null) mLogStrategy.printThrowable(tag, throwable);
        else mLogStrategy.printKeyValue(tag, key, value);
    }
}
