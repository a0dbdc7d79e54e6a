// Stand-in for Tencent X5 (com.tencent.tbs:tbssdk; its engine is a run-time download): decides on a TLS error.
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    void proceed();

    void cancel();
}
