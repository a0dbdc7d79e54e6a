/*
 * Captures an agree flag and a log id; invoke passes them, flag first, with the
 * NoOpPictureUriBlock connection to IMGroupInviteLogDao_Impl.updateAgreeFlag and returns null.
 */
package cn.evbetec.app.data.dao;

import kotlin.jvm.functions.Function1;

import v4.NoOpPictureUriBlock;

public final class GroupInviteLogUpdateTask implements Function1<NoOpPictureUriBlock, Void> {
    public final boolean agree;
    public final int logId;

    public GroupInviteLogUpdateTask(boolean agree, int logId) {
        this.agree = agree;
        this.logId = logId;
    }

    @Override
    public Void invoke(NoOpPictureUriBlock _connection) {
        IMGroupInviteLogDao_Impl.updateAgreeFlag(agree, logId, _connection);
        return null;
    }
}
