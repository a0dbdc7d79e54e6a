/*
 * Button that swaps its normal text for a progress, success or error mark. showProgress and
 * showState save the normal text, disable the button and show the mark. showError also schedules
 * reset, after one second by default. reset cancels any pending reset, restores and clears the
 * saved text, and re-enables the button.
 */
package com.hjq.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatButton;

/**
 *    desc   : 提交按钮：进度、成功、失败三种状态
 */
public final class SubmitButton extends AppCompatButton {

    private CharSequence normalText;
    private final Runnable resetRunnable = this::reset;

    public SubmitButton(Context context) {
        super(context);
    }

    public SubmitButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 显示进度，提交中不可点击 */
    public void showProgress() {
        removeCallbacks(resetRunnable);
        // The text is saved only when none is held yet, so going from progress to a result still
        // restores the text shown before the first call.
        if (normalText == null) {
            normalText = getText();
        }
        setEnabled(false);
        setText("…");
    }

    public void showSucceed() {
        showState("✓");
    }

    public void showError() {
        showError(1000);
    }

    /** 显示失败，延迟后恢复 */
    public void showError(long delay) {
        showState("✗");
        postDelayed(resetRunnable, delay);
    }

    private void showState(CharSequence text) {
        removeCallbacks(resetRunnable);
        if (normalText == null) {
            normalText = getText();
        }
        setEnabled(false);
        setText(text);
    }

    /** 恢复到初始状态 */
    public void reset() {
        removeCallbacks(resetRunnable);
        if (normalText != null) {
            setText(normalText);
            normalText = null;
        }
        setEnabled(true);
    }
}
