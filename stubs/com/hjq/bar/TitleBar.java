// Stand-in for TitleBar (com.github.getActivity:TitleBar): a bar with a left, a centred title and a right view.
package com.hjq.bar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TitleBar extends FrameLayout {
    private static ITitleBarStyle sDefaultStyle = new ITitleBarStyle() {};

    private final TextView mLeftView, mTitleView, mRightView;
    private OnTitleBarListener mListener;

    public TitleBar(Context context) { this(context, null); }
    public TitleBar(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ITitleBarStyle style = sDefaultStyle;
        setBackground(style.getTitleBarBackground(context));
        setMinimumHeight(style.getTitleBarHeight(context));
        mLeftView = part(style, Gravity.START | Gravity.CENTER_VERTICAL);
        mTitleView = part(style, Gravity.CENTER);
        mRightView = part(style, Gravity.END | Gravity.CENTER_VERTICAL);
        mLeftView.setText(style.getLeftTitle(context));
        mLeftView.setOnClickListener(v -> { if (mListener != null) mListener.onLeftClick(this); });
        mTitleView.setOnClickListener(v -> { if (mListener != null) mListener.onTitleClick(this); });
        mRightView.setOnClickListener(v -> { if (mListener != null) mListener.onRightClick(this); });
    }

    private TextView part(ITitleBarStyle style, int gravity) {
        TextView view = new TextView(getContext());
        view.setTextColor(style.getTitleColor(getContext()));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.getTitleSize(getContext()));
        view.setGravity(Gravity.CENTER);
        int pad = style.getTitleBarHeight(getContext()) / 4;
        view.setPadding(pad, 0, pad, 0);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
        return view;
    }

    public static void setDefaultStyle(ITitleBarStyle style) { sDefaultStyle = style; }

    public TitleBar setOnTitleBarListener(OnTitleBarListener listener) { mListener = listener; return this; }
    public TitleBar setTitle(CharSequence title) { mTitleView.setText(title); return this; }
    public TitleBar setTitle(int id) { return setTitle(getResources().getString(id)); }
    public CharSequence getTitle() { return mTitleView.getText(); }
    public TitleBar setRightTitle(CharSequence title) { mRightView.setText(title); return this; }
    public CharSequence getRightTitle() { return mRightView.getText(); }

    public TitleBar setLeftIcon(Drawable drawable) {
        if (drawable != null) mLeftView.setText(null);
        mLeftView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        return this;
    }

    public TitleBar setRightIcon(Drawable drawable) {
        mRightView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        return this;
    }

    public TextView getLeftView() { return mLeftView; }
    public TextView getTitleView() { return mTitleView; }
    public TextView getRightView() { return mRightView; }
}
