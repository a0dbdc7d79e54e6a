/*
 * Stores a string id and an int; invoke passes them, string first, with the NoOpPictureUriBlock
 * connection to IMUserFriendDao_Impl.updateNickname and returns null.
 */
package cn.evbetec.app.data.dao;

import kotlin.jvm.functions.Function1;

import v4.NoOpPictureUriBlock;

public final class UserFriendUpdateTask implements Function1<NoOpPictureUriBlock, Void> {
    public final String friendId;
    public final int newStatus;

    public UserFriendUpdateTask(String id, int status) {
        this.friendId = id;
        this.newStatus = status;
    }

    @Override
    public Void invoke(NoOpPictureUriBlock _connection) {
        IMUserFriendDao_Impl.updateNickname(friendId, newStatus, _connection);
        return null;
    }
}
