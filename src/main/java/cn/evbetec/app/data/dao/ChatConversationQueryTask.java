/*
 * Stateless Function1 whose invoke hands the NoOpPictureUriBlock connection to
 * IMChatConversationDao_Impl.findAll and returns that result as an untyped Object.
 */
package cn.evbetec.app.data.dao;

import kotlin.jvm.functions.Function1;

import v4.NoOpPictureUriBlock;

public final class ChatConversationQueryTask implements Function1<NoOpPictureUriBlock, Object> {
    public ChatConversationQueryTask() {
    }

    // The argument is ignored.
    public ChatConversationQueryTask(int ignored) {
    }

    @Override
    public Object invoke(NoOpPictureUriBlock _connection) {
        return IMChatConversationDao_Impl.findAll(_connection);
    }
}
