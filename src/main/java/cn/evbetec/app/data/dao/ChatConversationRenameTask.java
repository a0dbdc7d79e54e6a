/*
 * Captures a peer id and a replacement last-message string; invoke passes them in that order, plus
 * the NoOpPictureUriBlock connection, to IMChatConversationDao_Impl.updateLastMsgByIdentifier and
 * returns null.
 */
package cn.evbetec.app.data.dao;

import kotlin.jvm.functions.Function1;

import v4.NoOpPictureUriBlock;

public final class ChatConversationRenameTask implements Function1<NoOpPictureUriBlock, Void> {
    public final String newLastMsg;
    public final String peerId;

    public ChatConversationRenameTask(String id, String newMsg) {
        this.peerId = id;
        this.newLastMsg = newMsg;
    }

    @Override
    public Void invoke(NoOpPictureUriBlock _connection) {
        IMChatConversationDao_Impl.updateLastMsgByIdentifier(peerId, newLastMsg, _connection);
        return null;
    }
}
