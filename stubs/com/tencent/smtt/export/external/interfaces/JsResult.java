// Stand-in for Tencent X5 (com.tencent.tbs:tbssdk; its engine is a run-time download): the answer to a JS alert or confirm.
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
    void confirm();

    void cancel();
}
