/*
 * Stores one int and, on invoke, forwards it with the NoOpPictureUriBlock connection to
 * IMChatConversationDao_Impl.deleteByGroupId, returning null once that call finishes.
 */
package cn.evbetec.app.data.dao;

import kotlin.jvm.functions.Function1;

import v4.NoOpPictureUriBlock;

public final class ChatConversationTopTask implements Function1<NoOpPictureUriBlock, Void> {
    public final int groupId;

    public ChatConversationTopTask(int id) {
        this.groupId = id;
    }

    @Override
    public Void invoke(NoOpPictureUriBlock _connection) {
        IMChatConversationDao_Impl.deleteByGroupId(groupId, _connection);
        return null;
    }
}
