// Stand-in for ByteDance RangersAppLog (com.bytedance.applog): analytics settings.
package com.bytedance.applog;

public class InitConfig {
    private final String aid, channel;
    private int uriConfig;
    private boolean imeiEnable, autoTrackEnabled, androidIdEnabled, logEnable, enablePlay, autoStart = true;

    public InitConfig(String aid, String channel) { this.aid = aid; this.channel = channel; }

    public String getAid() { return aid; }
    public String getChannel() { return channel; }
    public boolean isLogEnable() { return logEnable; }
    public boolean isAutoStart() { return autoStart; }
    /**
     * These setters only store; nothing here acts on them, unlike the real SDK.
     */
    public void setUriConfig(int uriConfig) { this.uriConfig = uriConfig; }
    public void setImeiEnable(boolean enable) { imeiEnable = enable; }
    public void setAutoTrackEnabled(boolean enable) { autoTrackEnabled = enable; }
    public void setAndroidIdEnabled(boolean enable) { androidIdEnabled = enable; }
    public void setLogEnable(boolean enable) { logEnable = enable; }
    public void setEnablePlay(boolean enable) { enablePlay = enable; }
    public void setAutoStart(boolean autoStart) { this.autoStart = autoStart; }
}
