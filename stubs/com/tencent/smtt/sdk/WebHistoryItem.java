// Stand-in for Tencent X5 (com.tencent.tbs:tbssdk; its engine is a run-time download): one history entry.
package com.tencent.smtt.sdk;

public class WebHistoryItem {
    private final android.webkit.WebHistoryItem mItem;

    WebHistoryItem(android.webkit.WebHistoryItem item) { mItem = item; }

    public String getUrl() { return mItem.getUrl(); }
    public String getOriginalUrl() { return mItem.getOriginalUrl(); }
    public String getTitle() { return mItem.getTitle(); }
}
