package cn.evbetec.app.ui.activity.chat;

import android.view.MotionEvent;
import android.view.View;

import cn.evbetec.app.data.ChatLogResp;

public final class ChatLogTouchListenerJ implements View.OnTouchListener {
    public final ChatLogAdapter owner;
    public final ChatLogResp chatLog;

    public ChatLogTouchListenerJ(ChatLogAdapter owner, ChatLogResp chatLogResp) {
        this.owner = owner;
        this.chatLog = chatLogResp;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        ChatLogAdapter.onItemTouch(this.owner, this.chatLog, view, motionEvent);
        // Returning false lets the view keep handling the event, so long presses and clicks on it
        // still fire after this callback.
        return false;
    }
}
