// Stand-in for TitleBar (com.github.getActivity:TitleBar): the look every TitleBar starts with.
package com.hjq.bar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public interface ITitleBarStyle {
    default Drawable getTitleBarBackground(Context context) { return new ColorDrawable(Color.WHITE); }
    default int getTitleBarHeight(Context context) { return (int) (48 * context.getResources().getDisplayMetrics().density); }
    default int getTitleColor(Context context) { return Color.BLACK; }
    default float getTitleSize(Context context) { return 17; }
    default CharSequence getLeftTitle(Context context) { return "‹"; }
}
