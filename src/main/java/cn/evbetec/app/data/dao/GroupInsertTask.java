/*
 * Stores a name string and a group id; invoke forwards both, name first, with the connection to
 * IMGroupDao_Impl.updateGroupNameQuery, then returns null.
 */
package cn.evbetec.app.data.dao;

import kotlin.jvm.functions.Function1;

import v4.NoOpPictureUriBlock;

public final class GroupInsertTask implements Function1<NoOpPictureUriBlock, Void> {
    public final String groupName;
    public final int groupId;

    public GroupInsertTask(String name, int id) {
        this.groupName = name;
        this.groupId = id;
    }

    @Override
    public Void invoke(NoOpPictureUriBlock _connection) {
        IMGroupDao_Impl.updateGroupNameQuery(groupName, groupId, _connection);
        return null;
    }
}
