// Stand-in for Tencent X5 (com.tencent.tbs:tbssdk; its engine is a run-time download): the answer to a JS prompt.
package com.tencent.smtt.export.external.interfaces;

public interface JsPromptResult extends JsResult {
    void confirm(String result);
}
