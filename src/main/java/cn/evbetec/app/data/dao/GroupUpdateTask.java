/*
 * Stores a name string and an int; invoke forwards both, string first, with the connection to
 * IMGroupDao_Impl.updateNoticeQuery, then returns null.
 */
package cn.evbetec.app.data.dao;

import kotlin.jvm.functions.Function1;

import v4.NoOpPictureUriBlock;

public final class GroupUpdateTask implements Function1<NoOpPictureUriBlock, Void> {
    public final String groupName;
    public final int groupSort;

    public GroupUpdateTask(String name, int sort) {
        this.groupName = name;
        this.groupSort = sort;
    }

    @Override
    public Void invoke(NoOpPictureUriBlock _connection) {
        IMGroupDao_Impl.updateNoticeQuery(groupName, groupSort, _connection);
        return null;
    }
}
