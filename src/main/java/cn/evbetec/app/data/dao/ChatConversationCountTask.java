/*
 * Holds no state; invoke passes its NoOpPictureUriBlock connection to
 * IMChatConversationDao_Impl.sumUnreadCount and returns that result unchanged as an Object.
 */
package cn.evbetec.app.data.dao;

import kotlin.jvm.functions.Function1;

import v4.NoOpPictureUriBlock;

public final class ChatConversationCountTask implements Function1<NoOpPictureUriBlock, Object> {
    public ChatConversationCountTask() {
    }

    // The argument is ignored.
    public ChatConversationCountTask(int ignored) {
    }

    @Override
    public Object invoke(NoOpPictureUriBlock _connection) {
        return IMChatConversationDao_Impl.sumUnreadCount(_connection);
    }
}
