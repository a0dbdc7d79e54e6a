/*
 * Captures a boolean and a friend id; invoke passes both, boolean first, with the
 * NoOpPictureUriBlock connection to IMChatNewFriendDao_Impl.setAgreedAndRead and then returns
 * null.
 */
package cn.evbetec.app.data.dao;

import kotlin.jvm.functions.Function1;

import v4.NoOpPictureUriBlock;

public final class ChatNewFriendSetTask implements Function1<NoOpPictureUriBlock, Void> {
    public final boolean agreedStatus;
    public final int friendId;

    public ChatNewFriendSetTask(boolean status, int id) {
        this.agreedStatus = status;
        this.friendId = id;
    }

    @Override
    public Void invoke(NoOpPictureUriBlock _connection) {
        IMChatNewFriendDao_Impl.setAgreedAndRead(agreedStatus, friendId, _connection);
        return null;
    }
}
