// Stand-in for Tencent X5 (com.tencent.tbs:tbssdk; its engine is a run-time download): a TLS error.
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
    int getPrimaryError();

    String getUrl();
}
