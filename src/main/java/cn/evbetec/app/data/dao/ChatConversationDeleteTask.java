/*
 * Keeps one int and, on invoke, calls IMChatConversationDao_Impl.deleteByFriendId with it and the
 * supplied NoOpPictureUriBlock connection, returning null afterwards.
 */
package cn.evbetec.app.data.dao;

import kotlin.jvm.functions.Function1;

import v4.NoOpPictureUriBlock;

public final class ChatConversationDeleteTask implements Function1<NoOpPictureUriBlock, Void> {
    public final int userId;

    public ChatConversationDeleteTask(int uid) {
        this.userId = uid;
    }

    @Override
    public Void invoke(NoOpPictureUriBlock _connection) {
        IMChatConversationDao_Impl.deleteByFriendId(userId, _connection);
        return null;
    }
}
