/*
 * Stateless; invoke hands the NoOpPictureUriBlock connection to
 * IMGroupInviteLogDao_Impl.loadAllLogs and returns that result unchanged as an Object.
 */
package cn.evbetec.app.data.dao;

import kotlin.jvm.functions.Function1;

import v4.NoOpPictureUriBlock;

public final class GroupInviteLogQueryTask implements Function1<NoOpPictureUriBlock, Object> {
    public GroupInviteLogQueryTask() {
    }

    // The argument is ignored.
    public GroupInviteLogQueryTask(int ignored) {
    }

    @Override
    public Object invoke(NoOpPictureUriBlock _connection) {
        return IMGroupInviteLogDao_Impl.loadAllLogs(_connection);
    }
}
