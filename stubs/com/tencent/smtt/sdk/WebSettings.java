// Stand-in for Tencent X5 (com.tencent.tbs:tbssdk; its engine is a run-time download): settings handed to the system WebView's; those the system dropped (app cache, plugins) are kept here only.
package com.tencent.smtt.sdk;

public class WebSettings {
    public static final int LOAD_DEFAULT = android.webkit.WebSettings.LOAD_DEFAULT;
    public static final int LOAD_NO_CACHE = android.webkit.WebSettings.LOAD_NO_CACHE;

    public enum LayoutAlgorithm { NORMAL, SINGLE_COLUMN, NARROW_COLUMNS, TEXT_AUTOSIZING }

    public enum PluginState { ON, ON_DEMAND, OFF }

    private final android.webkit.WebSettings s;
    private boolean mAppCacheEnabled, mGeolocationEnabled;
    private long mAppCacheMaxSize;
    private String mAppCachePath;
    private PluginState mPluginState = PluginState.OFF;

    WebSettings(android.webkit.WebSettings settings) { s = settings; }

    public String getUserAgentString() { return s.getUserAgentString(); }
    public void setUserAgentString(String ua) { s.setUserAgentString(ua); }
    public void setUserAgent(String ua) { s.setUserAgentString(ua); }
    public void setJavaScriptEnabled(boolean b) { s.setJavaScriptEnabled(b); }
    public void setJavaScriptCanOpenWindowsAutomatically(boolean b) { s.setJavaScriptCanOpenWindowsAutomatically(b); }
    public void setAllowFileAccess(boolean b) { s.setAllowFileAccess(b); }
    public void setLayoutAlgorithm(LayoutAlgorithm a) { s.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(a.name())); }
    public void setSupportZoom(boolean b) { s.setSupportZoom(b); }
    public void setTextZoom(int zoom) { s.setTextZoom(zoom); }
    public void setBuiltInZoomControls(boolean b) { s.setBuiltInZoomControls(b); }
    public void setSupportMultipleWindows(boolean b) { s.setSupportMultipleWindows(b); }
    public void setUseWideViewPort(boolean b) { s.setUseWideViewPort(b); }
    public void setLoadWithOverviewMode(boolean b) { s.setLoadWithOverviewMode(b); }
    public void setDatabaseEnabled(boolean b) { s.setDatabaseEnabled(b); }
    public void setDomStorageEnabled(boolean b) { s.setDomStorageEnabled(b); }
    public void setCacheMode(int mode) { s.setCacheMode(mode); }
    public void setGeolocationEnabled(boolean b) { mGeolocationEnabled = b; s.setGeolocationEnabled(b); }
    public void setAppCacheEnabled(boolean b) { mAppCacheEnabled = b; }
    public void setAppCacheMaxSize(long size) { mAppCacheMaxSize = size; }
    public void setAppCachePath(String path) { mAppCachePath = path; }
    public void setPluginState(PluginState state) { mPluginState = state; }
    public PluginState getPluginState() { return mPluginState; }
}
