/*
 * Stores an authority string and a group id; invoke forwards both, string first, with the
 * connection to IMGroupDao_Impl.updateAuthorityQuery, then returns null.
 */
package cn.evbetec.app.data.dao;

import kotlin.jvm.functions.Function1;

import v4.NoOpPictureUriBlock;

public final class GroupPutTask implements Function1<NoOpPictureUriBlock, Void> {
    public final String authorityValue;
    public final int groupId;

    public GroupPutTask(String auth, int id) {
        this.authorityValue = auth;
        this.groupId = id;
    }

    @Override
    public Void invoke(NoOpPictureUriBlock _connection) {
        IMGroupDao_Impl.updateAuthorityQuery(authorityValue, groupId, _connection);
        return null;
    }
}
