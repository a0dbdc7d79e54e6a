/*
 * Stateless Function1 that calls IMChatNewFriendDao_Impl.deleteAllNewFriends2 with the supplied
 * NoOpPictureUriBlock connection when invoked, then returns null.
 */
package cn.evbetec.app.data.dao;

import kotlin.jvm.functions.Function1;

import v4.NoOpPictureUriBlock;

public final class ChatNewFriendClearTask implements Function1<NoOpPictureUriBlock, Void> {
    public ChatNewFriendClearTask() {
    }

    // The argument is ignored.
    public ChatNewFriendClearTask(int ignored) {
    }

    @Override
    public Void invoke(NoOpPictureUriBlock _connection) {
        IMChatNewFriendDao_Impl.deleteAllNewFriends2(_connection);
        return null;
    }
}
