/*
 * Stores an add-type string and a group id; invoke forwards both, string first, with the
 * connection to IMGroupDao_Impl.updateAddTypeQuery, then returns null.
 */
package cn.evbetec.app.data.dao;

import kotlin.jvm.functions.Function1;

import v4.NoOpPictureUriBlock;

public final class GroupRemoveTask implements Function1<NoOpPictureUriBlock, Void> {
    public final String addTypeValue;
    public final int groupId;

    public GroupRemoveTask(String type, int id) {
        this.addTypeValue = type;
        this.groupId = id;
    }

    @Override
    public Void invoke(NoOpPictureUriBlock _connection) {
        IMGroupDao_Impl.updateAddTypeQuery(addTypeValue, groupId, _connection);
        return null;
    }
}
