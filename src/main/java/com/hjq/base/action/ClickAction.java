/*
 * Lets the implementer register one click listener on many views at once, itself by default,
 * skipping null entries; onClick does nothing unless overridden.
 */
package com.hjq.base.action;

import android.view.View;

/**
 *    desc   : 点击事件意图
 */
public interface ClickAction extends View.OnClickListener {

    <V extends View> V findViewById(int id);

    default void setOnClickListener(View... views) {
        setOnClickListener(this, views);
    }

    default void setOnClickListener(View.OnClickListener listener, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    @Override
    default void onClick(View view) {}
}
