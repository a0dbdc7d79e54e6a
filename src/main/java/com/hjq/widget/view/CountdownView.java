/*
 * Runs a 60-second countdown in a text view. start saves the current text, disables the view and
 * posts itself. Each run shows the seconds left and reposts itself one second later. The run after
 * the count reaches zero calls stop, which restores the saved text and re-enables the view.
 */
package com.hjq.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatTextView;

/**
 *    desc   : 验证码倒计时
 */
public final class CountdownView extends AppCompatTextView implements Runnable {

    /** 倒计时秒数 */
    private static final int TOTAL_SECOND = 60;

    private int currentSecond;
    private CharSequence recordText;

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 开始倒计时 */
    public void start() {
        recordText = getText();
        setEnabled(false);
        currentSecond = TOTAL_SECOND;
        // Clearing pending runs first keeps a second start from running two countdowns at once.
        removeCallbacks(this);
        post(this);
    }

    /** 结束倒计时 */
    public void stop() {
        removeCallbacks(this);
        if (recordText != null) {
            setText(recordText);
        }
        setEnabled(true);
    }

    @Override
    public void run() {
        if (currentSecond == 0) {
            stop();
            return;
        }
        setText(currentSecond + " S");
        currentSecond--;
        postDelayed(this, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }
}
