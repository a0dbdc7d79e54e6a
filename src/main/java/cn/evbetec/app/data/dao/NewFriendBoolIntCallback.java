/*
 * Keeps a boolean and an int from its constructor and, on invoke, passes them in that order plus
 * the NoOpPictureUriBlock-cast argument to IMChatNewFriendDao_Impl.setRejectedAndRead, returning
 * null.
 */
package cn.evbetec.app.data.dao;

import kotlin.jvm.functions.Function1;

import v4.NoOpPictureUriBlock;

public final class NewFriendBoolIntCallback implements Function1 {

    public final boolean flag;
    public final int count;

    public NewFriendBoolIntCallback(boolean flag, int count) {
        this.flag = flag;
        this.count = count;
    }

    @Override
    public final Object invoke(Object arg) {
        IMChatNewFriendDao_Impl.setRejectedAndRead(flag, count, (NoOpPictureUriBlock) arg);
        return null;
    }
}
