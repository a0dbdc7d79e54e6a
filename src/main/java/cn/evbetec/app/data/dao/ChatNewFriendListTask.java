/*
 * Stateless; invoke forwards the NoOpPictureUriBlock connection to
 * IMChatNewFriendDao_Impl.queryUnreadCount and returns whatever that call yields as an Object.
 */
package cn.evbetec.app.data.dao;

import kotlin.jvm.functions.Function1;

import v4.NoOpPictureUriBlock;

public final class ChatNewFriendListTask implements Function1<NoOpPictureUriBlock, Object> {
    public ChatNewFriendListTask() {
    }

    // The argument is ignored.
    public ChatNewFriendListTask(int ignored) {
    }

    @Override
    public Object invoke(NoOpPictureUriBlock _connection) {
        return IMChatNewFriendDao_Impl.queryUnreadCount(_connection);
    }
}
