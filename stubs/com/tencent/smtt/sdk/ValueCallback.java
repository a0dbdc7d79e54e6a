// Stand-in for Tencent X5 (com.tencent.tbs:tbssdk; its engine is a run-time download): extends the framework callback as X5's does.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
