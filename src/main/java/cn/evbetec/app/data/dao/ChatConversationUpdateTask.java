/*
 * Captures a boolean top flag and a peer id so invoke can pass both, with the connection, to
 * IMChatConversationDao_Impl.updateIsTopByIdentifier; nothing is returned but null.
 */
package cn.evbetec.app.data.dao;

import kotlin.jvm.functions.Function1;

import v4.NoOpPictureUriBlock;

public final class ChatConversationUpdateTask implements Function1<NoOpPictureUriBlock, Void> {
    public final boolean isTop;
    public final String peerId;

    public ChatConversationUpdateTask(boolean isTop, String peerId) {
        this.isTop = isTop;
        this.peerId = peerId;
    }

    @Override
    public Void invoke(NoOpPictureUriBlock _connection) {
        IMChatConversationDao_Impl.updateIsTopByIdentifier(isTop, peerId, _connection);
        return null;
    }
}
