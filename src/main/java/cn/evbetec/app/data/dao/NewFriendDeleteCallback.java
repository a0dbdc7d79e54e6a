/*
 * Binds an int at construction; invoke forwards it and the argument, cast to NoOpPictureUriBlock,
 * to IMChatNewFriendDao_Impl.deleteNewFriendByLogId and yields null.
 */
package cn.evbetec.app.data.dao;

import kotlin.jvm.functions.Function1;

import v4.NoOpPictureUriBlock;

public final class NewFriendDeleteCallback implements Function1 {

    public final int value;

    public NewFriendDeleteCallback(int value) {
        this.value = value;
    }

    @Override
    public final Object invoke(Object arg) {
        IMChatNewFriendDao_Impl.deleteNewFriendByLogId(value, (NoOpPictureUriBlock) arg);
        return null;
    }
}
