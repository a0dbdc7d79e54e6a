/*
 * Stores a peer id string and, when invoked, forwards it with the connection to
 * IMChatConversationDao_Impl.deleteRowByIdentifier, always returning null afterwards.
 */
package cn.evbetec.app.data.dao;

import kotlin.jvm.functions.Function1;

import v4.NoOpPictureUriBlock;

public final class ChatConversationRemoveTask implements Function1<NoOpPictureUriBlock, Void> {
    public final String peerId;

    public ChatConversationRemoveTask(String id) {
        this.peerId = id;
    }

    @Override
    public Void invoke(NoOpPictureUriBlock _connection) {
        IMChatConversationDao_Impl.deleteRowByIdentifier(peerId, _connection);
        return null;
    }
}
