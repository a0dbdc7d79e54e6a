/*
 * Stateless; invoke hands the NoOpPictureUriBlock connection to
 * IMGroupMemberKickoutLogDao_Impl.queryAllLogs and returns that result unchanged as an Object.
 */
package cn.evbetec.app.data.dao;

import kotlin.jvm.functions.Function1;

import v4.NoOpPictureUriBlock;

public final class MemberKickoutLogQueryTask implements Function1<NoOpPictureUriBlock, Object> {
    public MemberKickoutLogQueryTask() {
    }

    // The argument is ignored.
    public MemberKickoutLogQueryTask(int ignored) {
    }

    @Override
    public Object invoke(NoOpPictureUriBlock _connection) {
        return IMGroupMemberKickoutLogDao_Impl.queryAllLogs(_connection);
    }
}
