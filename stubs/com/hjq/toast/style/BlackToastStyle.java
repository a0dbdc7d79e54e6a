// Stand-in for Toaster's BlackToastStyle (com.hjq.toast.style): white text on a dark rounded box.
package com.hjq.toast.style;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import com.hjq.toast.config.IToastStyle;

public class BlackToastStyle implements IToastStyle<View> {

    @Override
    public View createView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xEEFFFFFF);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize(context));
        view.setPadding(getHorizontalPadding(context), getVerticalPadding(context), getHorizontalPadding(context), getVerticalPadding(context));
        view.setBackground(getBackgroundDrawable(context));
        return view;
    }

    /**
     * Sized in dp, so the user's font scale is ignored; the library sizes this text in sp.
     */
    public float getTextSize(Context context) { return dp(context, 14); }

    public int getHorizontalPadding(Context context) { return (int) dp(context, 24); }

    public int getVerticalPadding(Context context) { return (int) dp(context, 16); }

    public Drawable getBackgroundDrawable(Context context) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0xB3000000);
        drawable.setCornerRadius(dp(context, 10));
        return drawable;
    }

    private static float dp(Context context, float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
