package cn.evbetec.app.ui.activity.chat;

import android.view.View;

import cn.evbetec.app.data.ChatLogResp;

/**
 * Binds one chat log entry to its adapter, so that a long press on the view passes that entry to
 * the adapter's item-long-click callback.
 */
public final class ChatLogLongClickListenerK implements View.OnLongClickListener {
    public final ChatLogAdapter owner;
    public final ChatLogResp chatLog;

    public ChatLogLongClickListenerK(ChatLogAdapter owner, ChatLogResp chatLogResp) {
        this.owner = owner;
        this.chatLog = chatLogResp;
    }

    @Override
    public final boolean onLongClick(View view) {
        // Returning true marks the long click as consumed by this listener.
        this.owner.getOnItemLongClick().invoke(this.chatLog);
        return true;
    }
}
