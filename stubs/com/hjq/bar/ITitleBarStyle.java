// Stand-in for TitleBar's ITitleBarStyle (com.hjq.bar, not served): the look every new TitleBar takes.
package com.hjq.bar;

import android.content.Context;
import android.graphics.drawable.Drawable;

public interface ITitleBarStyle {
    default Drawable getTitleBarBackground(Context context) { return null; }

    default Drawable getBackButtonDrawable(Context context) { return null; }

    default int getTitleColor(Context context) { return 0xFF222222; }

    default int getChildColor(Context context) { return 0xFF666666; }

    default float getTitleSize(Context context) { return 18; }

    default float getChildSize(Context context) { return 15; }
}
