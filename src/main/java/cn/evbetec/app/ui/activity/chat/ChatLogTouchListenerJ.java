package cn.evbetec.app.ui.activity.chat;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import cn.evbetec.app.data.ChatLogResp;

/**
 * Builds a long press from raw touch events: a press schedules the entry to go to the adapter's
 * item-long-click callback after the system long-press timeout, and lifting or cancelling the
 * touch first removes it. Returning false leaves every event to the view's own handling.
 */
public final class ChatLogTouchListenerJ implements View.OnTouchListener {
    public final ChatLogAdapter owner;
    public final ChatLogResp chatLog;
    private Runnable longPressRunnable;

    public ChatLogTouchListenerJ(ChatLogAdapter owner, ChatLogResp chatLogResp) {
        this.owner = owner;
        this.chatLog = chatLogResp;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // Drops a runnable left from an earlier press, so at most one from this listener is
            // pending.
            if (longPressRunnable != null) view.removeCallbacks(longPressRunnable);
            longPressRunnable = () -> {
                // Fires only if the view still reports pressed when the delay ends.
                if (view.isPressed()) owner.getOnItemLongClick().invoke(chatLog);
            };
            view.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
        } else if ((motionEvent.getAction() == MotionEvent.ACTION_UP
                || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) && longPressRunnable != null) {
            view.removeCallbacks(longPressRunnable);
        }
        return false;
    }
}
