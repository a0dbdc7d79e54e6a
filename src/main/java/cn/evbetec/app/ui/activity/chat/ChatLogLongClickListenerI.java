package cn.evbetec.app.ui.activity.chat;

import android.view.View;

import cn.evbetec.app.data.ChatLogResp;

/**
 * Binds one chat log entry to its adapter; a long press passes only the entry's sender id, not the
 * entry, to the adapter's user-at-click callback.
 */
public final class ChatLogLongClickListenerI implements View.OnLongClickListener {
    public final ChatLogAdapter owner;
    public final ChatLogResp chatLog;

    public ChatLogLongClickListenerI(ChatLogAdapter owner, ChatLogResp chatLogResp) {
        this.owner = owner;
        this.chatLog = chatLogResp;
    }

    @Override
    public final boolean onLongClick(View view) {
        // Returning true marks the long click as consumed.
        this.owner.getOnUserAtClick().invoke(this.chatLog.getSenderId());
        return true;
    }
}
