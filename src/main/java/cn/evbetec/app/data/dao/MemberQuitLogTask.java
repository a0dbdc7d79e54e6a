/*
 * Captures a boolean and an int id; invoke passes them, boolean first, with the
 * NoOpPictureUriBlock connection to IMGroupMemberQuitLogDao_Impl.executeUpdateReadStatus and
 * returns null.
 */
package cn.evbetec.app.data.dao;

import kotlin.jvm.functions.Function1;

import v4.NoOpPictureUriBlock;

public final class MemberQuitLogTask implements Function1<NoOpPictureUriBlock, Void> {
    public final boolean isDeleted;
    public final int quitId;

    public MemberQuitLogTask(boolean deleted, int id) {
        this.isDeleted = deleted;
        this.quitId = id;
    }

    @Override
    public Void invoke(NoOpPictureUriBlock _connection) {
        IMGroupMemberQuitLogDao_Impl.executeUpdateReadStatus(isDeleted, quitId, _connection);
        return null;
    }
}
