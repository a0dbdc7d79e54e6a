// Stand-in for Tencent X5 (com.tencent.tbs:tbssdk; its engine is a run-time download): settings only the X5 core has (absent with the system core).
package com.tencent.smtt.export.external.extension.interfaces;

public interface IX5WebSettingsExtension {
    void setDisplayCutoutEnable(boolean enable);

    void setUseQProxy(boolean use);
}
