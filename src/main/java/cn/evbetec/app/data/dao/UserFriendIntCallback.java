/*
 * Captures an int at construction and, when invoked, passes it with the NoOpPictureUriBlock-cast
 * argument to IMUserFriendDao_Impl.deleteFriendRowById, returning null.
 */
package cn.evbetec.app.data.dao;

import kotlin.jvm.functions.Function1;

import v4.NoOpPictureUriBlock;

public final class UserFriendIntCallback implements Function1 {

    public final int value;

    public UserFriendIntCallback(int value) {
        this.value = value;
    }

    @Override
    public final Object invoke(Object arg) {
        IMUserFriendDao_Impl.deleteFriendRowById(value, (NoOpPictureUriBlock) arg);
        return null;
    }
}
