/*
 * Stateless; invoke forwards the NoOpPictureUriBlock connection to
 * IMChatNewFriendDao_Impl.queryUnreadNewFriends and returns whatever that call yields as an
 * Object.
 */
package cn.evbetec.app.data.dao;

import kotlin.jvm.functions.Function1;

import v4.NoOpPictureUriBlock;

public final class ChatNewFriendFindTask implements Function1<NoOpPictureUriBlock, Object> {
    public ChatNewFriendFindTask() {
    }

    // The argument is ignored.
    public ChatNewFriendFindTask(int ignored) {
    }

    @Override
    public Object invoke(NoOpPictureUriBlock _connection) {
        return IMChatNewFriendDao_Impl.queryUnreadNewFriends(_connection);
    }
}
