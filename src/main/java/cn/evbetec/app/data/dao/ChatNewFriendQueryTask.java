/*
 * Stateless; invoke forwards the NoOpPictureUriBlock connection to
 * IMChatNewFriendDao_Impl.queryPendingNewFriends and returns whatever that call yields as an
 * Object.
 */
package cn.evbetec.app.data.dao;

import kotlin.jvm.functions.Function1;

import v4.NoOpPictureUriBlock;

public final class ChatNewFriendQueryTask implements Function1<NoOpPictureUriBlock, Object> {
    public ChatNewFriendQueryTask() {
    }

    // The argument is ignored.
    public ChatNewFriendQueryTask(int ignored) {
    }

    @Override
    public Object invoke(NoOpPictureUriBlock _connection) {
        return IMChatNewFriendDao_Impl.queryPendingNewFriends(_connection);
    }
}
