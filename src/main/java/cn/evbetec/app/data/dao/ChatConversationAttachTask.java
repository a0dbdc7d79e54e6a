/*
 * Captures a long date and a peer id string so invoke can pass them, with the NoOpPictureUriBlock
 * connection, to IMChatConversationDao_Impl.updateDateByIdentifier, then return null.
 */
package cn.evbetec.app.data.dao;

import kotlin.jvm.functions.Function1;

import v4.NoOpPictureUriBlock;

public final class ChatConversationAttachTask implements Function1<NoOpPictureUriBlock, Void> {
    public final long newDate;
    public final String peerId;

    public ChatConversationAttachTask(long date, String id) {
        this.newDate = date;
        this.peerId = id;
    }

    @Override
    public Void invoke(NoOpPictureUriBlock _connection) {
        IMChatConversationDao_Impl.updateDateByIdentifier(newDate, peerId, _connection);
        return null;
    }
}
