/*
 * Row with a start-aligned label from android:text and an end-aligned value that can carry an
 * icon. Both are single-line text views with the same padding, added to the frame in the
 * constructor.
 */
package com.hjq.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.DrawableRes;

/**
 *    desc   : 设置条：左边是 android:text，右边是可设置的文本和图标
 */
public final class SettingBar extends FrameLayout {

    private final TextView leftView;
    private final TextView rightView;

    public SettingBar(Context context) {
        this(context, null);
    }

    public SettingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftView = addText(Gravity.START | Gravity.CENTER_VERTICAL);
        rightView = addText(Gravity.END | Gravity.CENTER_VERTICAL);
        // Only android:text is requested, so index 0 holds its value, and the array has to be
        // recycled after use.
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        leftView.setText(array.getText(0));
        array.recycle();
    }

    private TextView addText(int gravity) {
        TextView view = new TextView(getContext());
        // 15 dp in pixels: at density 2 this gives 30 px of padding and 15 px between text and
        // icon.
        int padding = (int) (15 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setCompoundDrawablePadding(padding / 2);
        view.setSingleLine();
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    public SettingBar setRightText(CharSequence text) {
        rightView.setText(text);
        return this;
    }

    public CharSequence getRightText() {
        return rightView.getText();
    }

    public SettingBar setRightDrawable(@DrawableRes int id) {
        // The icon goes on the end side, after the text in left-to-right layouts.
        rightView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, id, 0);
        return this;
    }
}
