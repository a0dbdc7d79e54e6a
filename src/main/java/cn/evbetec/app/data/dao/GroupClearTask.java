/*
 * Stateless Function1 whose invoke runs IMGroupDao_Impl.clearGroupsQuery on the supplied
 * NoOpPictureUriBlock connection and then returns null.
 */
package cn.evbetec.app.data.dao;

import kotlin.jvm.functions.Function1;

import v4.NoOpPictureUriBlock;

public final class GroupClearTask implements Function1<NoOpPictureUriBlock, Void> {
    public GroupClearTask() {
    }

    // The argument is ignored.
    public GroupClearTask(int ignored) {
    }

    @Override
    public Void invoke(NoOpPictureUriBlock _connection) {
        IMGroupDao_Impl.clearGroupsQuery(_connection);
        return null;
    }
}
