/*
 * Captures two ints in constructor order; invoke passes them in that same order, with the
 * connection, to IMGroupMemberBlockLogDao_Impl.deleteBlockByGroupAndPlayer and returns null.
 */
package cn.evbetec.app.data.dao;

import kotlin.jvm.functions.Function1;

import v4.NoOpPictureUriBlock;

public final class GroupMemberBlockLogTask implements Function1<NoOpPictureUriBlock, Void> {
    public final int playerId;
    public final int groupId;

    public GroupMemberBlockLogTask(int pid, int gid) {
        this.playerId = pid;
        this.groupId = gid;
    }

    @Override
    public Void invoke(NoOpPictureUriBlock _connection) {
        IMGroupMemberBlockLogDao_Impl.deleteBlockByGroupAndPlayer(playerId, groupId, _connection);
        return null;
    }
}
