/*
 * Holds a string and a raw List of ids; invoke passes the string, then the list, with the
 * connection to IMUserFriendDao_Impl.executeIdListStatement and returns null.
 */
package cn.evbetec.app.data.dao;

import java.util.List;

import kotlin.jvm.functions.Function1;

import v4.NoOpPictureUriBlock;

public final class UserFriendReplaceTask implements Function1<NoOpPictureUriBlock, Void> {
    public final List idsList;
    public final String owner;

    public UserFriendReplaceTask(String friendId, List ids) {
        this.owner = friendId;
        this.idsList = ids;
    }

    @Override
    public Void invoke(NoOpPictureUriBlock _connection) {
        IMUserFriendDao_Impl.executeIdListStatement(owner, idsList, _connection);
        return null;
    }
}
