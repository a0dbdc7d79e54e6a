// Stand-in for TitleBar (com.hjq.bar, not served): a bar with left, title and right parts that report clicks;
// reads android:title, app:rightTitle and app:rightIcon (declared in src/main/res/values/res_values.xml).
package com.hjq.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The default style in this stub gives no background and no back icon, while the library's default
 * light style supplies both.
 */
public class TitleBar extends FrameLayout implements View.OnClickListener {
    private static ITitleBarStyle sDefaultStyle = new ITitleBarStyle() {};

    private final TextView leftView;
    private final TextView titleView;
    private final TextView rightView;
    private OnTitleBarListener listener;

    public static void setDefaultStyle(ITitleBarStyle style) { sDefaultStyle = style; }

    public TitleBar(Context context) { this(context, null); }

    public TitleBar(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ITitleBarStyle style = sDefaultStyle;
        leftView = addPart(Gravity.START | Gravity.CENTER_VERTICAL, style.getChildColor(context), style.getChildSize(context));
        titleView = addPart(Gravity.CENTER, style.getTitleColor(context), style.getTitleSize(context));
        rightView = addPart(Gravity.END | Gravity.CENTER_VERTICAL, style.getChildColor(context), style.getChildSize(context));
        // Only the title, right title and right icon attributes are read, so attributes such as
        // leftTitle, leftIcon and barStyle, which the library's TitleBar honors, have no effect
        // here.
        TypedArray array = context.obtainStyledAttributes(attrs, cn.evbetec.app.R.styleable.TitleBar);
        titleView.setText(array.getText(cn.evbetec.app.R.styleable.TitleBar_android_title));
        rightView.setText(array.getText(cn.evbetec.app.R.styleable.TitleBar_rightTitle));
        setRightIcon(array.getDrawable(cn.evbetec.app.R.styleable.TitleBar_rightIcon));
        array.recycle();
        if (getBackground() == null) setBackground(style.getTitleBarBackground(context));
        setLeftIcon(style.getBackButtonDrawable(context));
    }

    private TextView addPart(int gravity, int color, float size) {
        TextView view = new TextView(getContext());
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine();
        view.setTextColor(color);
        view.setTextSize(size);
        view.setOnClickListener(this);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    @Override
    public void onClick(View view) {
        if (listener == null) return;
        if (view == leftView) listener.onLeftClick(this);
        else if (view == titleView) listener.onTitleClick(this);
        else if (view == rightView) listener.onRightClick(this);
    }

    public void setOnTitleBarListener(OnTitleBarListener l) { listener = l; }

    public void setTitle(CharSequence title) { titleView.setText(title); }

    public CharSequence getTitle() { return titleView.getText(); }

    public void setRightTitle(CharSequence title) { rightView.setText(title); }

    public void setLeftIcon(Drawable drawable) { leftView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null); }

    public void setRightIcon(Drawable drawable) { rightView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null); }
}
