/*
 * Frame layout that lays a full-size, centred hint text over its content. show creates the hint
 * view on first use, sets its text, brings it in front of the other children and makes both it and
 * the layout visible. hide only hides the hint view and leaves the layout's own visibility as it
 * is.
 */
package com.hjq.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 *    desc   : 状态布局：在内容上面显示提示
 */
public final class StatusLayout extends FrameLayout {

    private TextView hintView;

    public StatusLayout(Context context) {
        super(context);
    }

    public StatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 显示提示 */
    public void show(CharSequence hint) {
        if (hintView == null) {
            hintView = new TextView(getContext());
            hintView.setGravity(Gravity.CENTER);
            addView(hintView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        hintView.setText(hint);
        hintView.bringToFront();
        hintView.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
    }

    /** 隐藏提示 */
    public void hide() {
        if (hintView != null) {
            hintView.setVisibility(View.GONE);
        }
    }
}
