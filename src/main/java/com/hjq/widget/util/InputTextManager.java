/*
 * Enables a main view only while every watched text view holds non-empty text. Builder collects
 * the text views, the main view and the alpha flag, and build passes them to the constructor. The
 * constructor attaches this object as a TextWatcher to each text view and runs notifyChanged once,
 * so the starting state is correct. Each later edit reaches notifyChanged through
 * afterTextChanged.
 */
package com.hjq.widget.util;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : 文本输入辅助类：所有输入框都有内容时主 View 才可用
 */
public final class InputTextManager implements TextWatcher {

    private final View mainView;
    private final boolean alphaWhenDisabled;
    private final List<TextView> views;

    private InputTextManager(View mainView, boolean alphaWhenDisabled, List<TextView> views) {
        this.mainView = mainView;
        this.alphaWhenDisabled = alphaWhenDisabled;
        this.views = views;
        for (TextView view : views) {
            view.addTextChangedListener(this);
        }
        notifyChanged();
    }

    public static Builder with(Activity activity) {
        return new Builder();
    }

    /** 刷新主 View 的状态 */
    public void notifyChanged() {
        // With no watched views the loop never runs, so the main view stays enabled.
        boolean enabled = true;
        for (TextView view : views) {
            if (view.getText().toString().isEmpty()) {
                enabled = false;
                break;
            }
        }
        mainView.setEnabled(enabled);
        if (alphaWhenDisabled) {
            // Half opacity marks the disabled state only when the flag is set; otherwise the alpha
            // is left untouched.
            mainView.setAlpha(enabled ? 1f : 0.5f);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        notifyChanged();
    }

    public static final class Builder {

        private View mainView;
        private boolean alphaWhenDisabled;
        private final List<TextView> views = new ArrayList<>();

        public Builder addView(TextView view) {
            // Null views are dropped, so notifyChanged never reads text from one.
            if (view != null) {
                views.add(view);
            }
            return this;
        }

        public Builder setMain(View view) {
            // The main view must be set before build, because the constructor calls notifyChanged,
            // which uses it.
            mainView = view;
            return this;
        }

        public Builder setAlphaWhenDisabled(boolean alpha) {
            alphaWhenDisabled = alpha;
            return this;
        }

        public InputTextManager build() {
            return new InputTextManager(mainView, alphaWhenDisabled, views);
        }
    }
}
