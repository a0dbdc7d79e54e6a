// Stand-in for zxing-lite (com.github.jenly1314:zxing-lite; CameraX is not on the JVM): how frames are decoded with ZXing.
package com.king.zxing;

import com.google.zxing.DecodeHintType;
import java.util.EnumMap;
import java.util.Map;

public class DecodeConfig {
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    private boolean supportVerticalCode, supportLuminanceInvert;

    public DecodeConfig() {
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
    }

    public Map<DecodeHintType, Object> getHints() { return hints; }
    public boolean isSupportVerticalCode() { return supportVerticalCode; }
    public DecodeConfig setSupportVerticalCode(boolean support) { supportVerticalCode = support; return this; }
    public boolean isSupportLuminanceInvert() { return supportLuminanceInvert; }
    public DecodeConfig setSupportLuminanceInvert(boolean support) { supportLuminanceInvert = support; return this; }
}
