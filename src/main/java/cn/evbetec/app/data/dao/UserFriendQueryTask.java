/*
 * Stateless; invoke passes the NoOpPictureUriBlock connection to
 * IMUserFriendDao_Impl.queryAllFriendIds and returns its result as an Object.
 */
package cn.evbetec.app.data.dao;

import kotlin.jvm.functions.Function1;

import v4.NoOpPictureUriBlock;

public final class UserFriendQueryTask implements Function1<NoOpPictureUriBlock, Object> {
    public UserFriendQueryTask() {
    }

    // The argument is ignored.
    public UserFriendQueryTask(int ignored) {
    }

    @Override
    public Object invoke(NoOpPictureUriBlock _connection) {
        return IMUserFriendDao_Impl.queryAllFriendIds(_connection);
    }
}
