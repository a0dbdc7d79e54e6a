/*
 * Stores a boolean flag and a group id; invoke forwards both, flag first, with the connection to
 * IMGroupDao_Impl.updateNospeakQuery, then returns null.
 */
package cn.evbetec.app.data.dao;

import kotlin.jvm.functions.Function1;

import v4.NoOpPictureUriBlock;

public final class GroupFlagTask implements Function1<NoOpPictureUriBlock, Void> {
    public final boolean nospeakFlag;
    public final int groupId;

    public GroupFlagTask(boolean flag, int id) {
        this.nospeakFlag = flag;
        this.groupId = id;
    }

    @Override
    public Void invoke(NoOpPictureUriBlock _connection) {
        IMGroupDao_Impl.updateNospeakQuery(nospeakFlag, groupId, _connection);
        return null;
    }
}
