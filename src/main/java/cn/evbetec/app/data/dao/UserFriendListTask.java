/*
 * Stateless; invoke passes the NoOpPictureUriBlock connection to
 * IMUserFriendDao_Impl.queryAllValidFriends and returns its result as an Object.
 */
package cn.evbetec.app.data.dao;

import kotlin.jvm.functions.Function1;

import v4.NoOpPictureUriBlock;

public final class UserFriendListTask implements Function1<NoOpPictureUriBlock, Object> {
    public UserFriendListTask() {
    }

    // The argument is ignored.
    public UserFriendListTask(int ignored) {
    }

    @Override
    public Object invoke(NoOpPictureUriBlock _connection) {
        return IMUserFriendDao_Impl.queryAllValidFriends(_connection);
    }
}
