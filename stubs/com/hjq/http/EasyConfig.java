// Stand-in for EasyHttp (com.github.getActivity:EasyHttp 13.0): the global request settings.
package com.hjq.http;

import com.hjq.http.config.IRequestHandler;
import com.hjq.http.config.IRequestInterceptor;
import com.hjq.http.config.IRequestLogStrategy;
import com.hjq.http.config.IRequestServer;
import java.util.LinkedHashMap;
import java.util.Map;
import okhttp3.OkHttpClient;

public final class EasyConfig {
    private static volatile EasyConfig sConfig;

    private final OkHttpClient mClient;
    private final Map<String, Object> mParams = new LinkedHashMap<>();
    private IRequestServer mServer;
    private IRequestHandler mHandler;
    private IRequestInterceptor mInterceptor;
    private IRequestLogStrategy mLogStrategy;
    private boolean mLogEnabled = true;
    private String mLogTag = "EasyHttp";
    private int mRetryCount;

    private EasyConfig(OkHttpClient client) {
        mClient = client;
    }

    public static EasyConfig with(OkHttpClient client) {
        return new EasyConfig(client);
    }

    public static EasyConfig getInstance() {
        if (sConfig == null) throw new IllegalStateException("EasyConfig not initialised: call into()");
        return sConfig;
    }

    public EasyConfig setServer(IRequestServer server) { mServer = server; return this; }
    public EasyConfig setHandler(IRequestHandler handler) { mHandler = handler; return this; }
    public EasyConfig setInterceptor(IRequestInterceptor interceptor) { mInterceptor = interceptor; return this; }
    public EasyConfig setLogStrategy(IRequestLogStrategy strategy) { mLogStrategy = strategy; return this; }
    public EasyConfig setLogEnabled(boolean enabled) { mLogEnabled = enabled; return this; }
    public EasyConfig setLogTag(String tag) { mLogTag = tag; return this; }
    public EasyConfig setRetryCount(int count) { mRetryCount = Math.max(0, count); return this; }

    public EasyConfig addParam(String key, String value) {
        if (key != null && value != null) mParams.put(key, value);
        return this;
    }

    public void into() {
        if (mClient == null || mServer == null || mHandler == null) {
            throw new IllegalArgumentException("EasyConfig needs an OkHttpClient, a server and a handler");
        }
        sConfig = this;
    }

    public OkHttpClient getClient() { return mClient; }
    public Map<String, Object> getParams() { return mParams; }
    public IRequestServer getServer() { return mServer; }
    public IRequestHandler getHandler() { return mHandler; }
    public IRequestInterceptor getInterceptor() { return mInterceptor; }
    public IRequestLogStrategy getLogStrategy() { return mLogEnabled ? mLogStrategy : null; }
    public String getLogTag() { return mLogTag; }
    public int getRetryCount() { return mRetryCount; }
}
