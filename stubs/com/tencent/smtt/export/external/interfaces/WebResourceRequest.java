// Stand-in for Tencent X5 (com.tencent.tbs:tbssdk; its engine is a run-time download): a request the page makes.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;
import java.util.Map;

public interface WebResourceRequest {
    Uri getUrl();

    boolean isForMainFrame();

    String getMethod();

    Map<String, String> getRequestHeaders();
}
