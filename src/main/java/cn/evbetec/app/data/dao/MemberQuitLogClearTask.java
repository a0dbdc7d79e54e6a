/*
 * Stateless Function1 whose invoke runs IMGroupMemberQuitLogDao_Impl.executeDeleteAll on the
 * supplied NoOpPictureUriBlock connection and then returns null.
 */
package cn.evbetec.app.data.dao;

import kotlin.jvm.functions.Function1;

import v4.NoOpPictureUriBlock;

public final class MemberQuitLogClearTask implements Function1<NoOpPictureUriBlock, Void> {
    public MemberQuitLogClearTask() {
    }

    // The argument is ignored.
    public MemberQuitLogClearTask(int ignored) {
    }

    @Override
    public Void invoke(NoOpPictureUriBlock _connection) {
        IMGroupMemberQuitLogDao_Impl.executeDeleteAll(_connection);
        return null;
    }
}
