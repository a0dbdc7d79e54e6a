/*
 * Keeps one int and, when invoked, passes it with the NoOpPictureUriBlock connection to
 * IMUserFriendDao_Impl.deleteFriendRowsByGroupId, returning null.
 */
package cn.evbetec.app.data.dao;

import kotlin.jvm.functions.Function1;

import v4.NoOpPictureUriBlock;

public final class UserFriendDeleteTask implements Function1<NoOpPictureUriBlock, Void> {
    public final int userId;

    public UserFriendDeleteTask(int uid) {
        this.userId = uid;
    }

    @Override
    public Void invoke(NoOpPictureUriBlock _connection) {
        IMUserFriendDao_Impl.deleteFriendRowsByGroupId(userId, _connection);
        return null;
    }
}
