/*
 * Stateless; invoke passes the NoOpPictureUriBlock connection to
 * IMGroupDao_Impl.queryAllGroupsQuery and returns its result as an Object.
 */
package cn.evbetec.app.data.dao;

import kotlin.jvm.functions.Function1;

import v4.NoOpPictureUriBlock;

public final class GroupQueryTask implements Function1<NoOpPictureUriBlock, Object> {
    public GroupQueryTask() {
    }

    // The argument is ignored.
    public GroupQueryTask(int ignored) {
    }

    @Override
    public Object invoke(NoOpPictureUriBlock _connection) {
        return IMGroupDao_Impl.queryAllGroupsQuery(_connection);
    }
}
