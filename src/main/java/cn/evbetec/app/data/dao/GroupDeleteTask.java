/*
 * Stores an avatar string and a group id; invoke passes them, avatar first, with the connection to
 * IMGroupDao_Impl.updateAvatarQuery and returns null afterwards.
 */
package cn.evbetec.app.data.dao;

import kotlin.jvm.functions.Function1;

import v4.NoOpPictureUriBlock;

public final class GroupDeleteTask implements Function1<NoOpPictureUriBlock, Void> {
    public final String groupAvatar;
    public final int groupId;

    public GroupDeleteTask(String avatar, int id) {
        this.groupAvatar = avatar;
        this.groupId = id;
    }

    @Override
    public Void invoke(NoOpPictureUriBlock _connection) {
        IMGroupDao_Impl.updateAvatarQuery(groupAvatar, groupId, _connection);
        return null;
    }
}
