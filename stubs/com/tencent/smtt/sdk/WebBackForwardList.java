// Stand-in for Tencent X5 (com.tencent.tbs:tbssdk; its engine is a run-time download): the history of a WebView.
package com.tencent.smtt.sdk;

public class WebBackForwardList {
    private final android.webkit.WebBackForwardList mList;

    WebBackForwardList(android.webkit.WebBackForwardList list) { mList = list; }

    public int getCurrentIndex() { return mList == null ? -1 : mList.getCurrentIndex(); }
    public int getSize() { return mList == null ? 0 : mList.getSize(); }

    public WebHistoryItem getItemAtIndex(int index) {
        android.webkit.WebHistoryItem item = mList == null ? null : mList.getItemAtIndex(index);
        return item == null ? null : new WebHistoryItem(item);
    }

    public WebHistoryItem getCurrentItem() { return getItemAtIndex(getCurrentIndex()); }
}
