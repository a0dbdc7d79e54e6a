/*
 * Holds an int and a string, the string taken from the constructor's second argument; invoke
 * passes both with the connection to IMChatConversationDao_Impl.updateCountByIdentifier and
 * returns null.
 */
package cn.evbetec.app.data.dao;

import kotlin.jvm.functions.Function1;

import v4.NoOpPictureUriBlock;

public final class ChatConversationSetTask implements Function1<NoOpPictureUriBlock, Void> {
    public final int conversationId;
    public final String peerId;

    public ChatConversationSetTask(int id, String newMsg) {
        this.conversationId = id;
        this.peerId = newMsg;
    }

    @Override
    public Void invoke(NoOpPictureUriBlock _connection) {
        IMChatConversationDao_Impl.updateCountByIdentifier(conversationId, peerId, _connection);
        return null;
    }
}
