/*
 * Keeps one log id and, when invoked, passes it with the connection to
 * IMGroupInviteLogDao_Impl.deleteLogById, returning null.
 */
package cn.evbetec.app.data.dao;

import kotlin.jvm.functions.Function1;

import v4.NoOpPictureUriBlock;

public final class GroupInviteLogDeleteTask implements Function1<NoOpPictureUriBlock, Void> {
    public final int logId;

    public GroupInviteLogDeleteTask(int id) {
        this.logId = id;
    }

    @Override
    public Void invoke(NoOpPictureUriBlock _connection) {
        IMGroupInviteLogDao_Impl.deleteLogById(logId, _connection);
        return null;
    }
}
