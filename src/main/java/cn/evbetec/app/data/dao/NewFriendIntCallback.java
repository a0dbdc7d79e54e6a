/*
 * Holds one int; invoke calls IMChatNewFriendDao_Impl.markReadByUserId with it and the argument
 * cast to NoOpPictureUriBlock, then returns null.
 */
package cn.evbetec.app.data.dao;

import kotlin.jvm.functions.Function1;

import v4.NoOpPictureUriBlock;

public final class NewFriendIntCallback implements Function1 {

    public final int value;

    public NewFriendIntCallback(int value) {
        this.value = value;
    }

    @Override
    public final Object invoke(Object arg) {
        IMChatNewFriendDao_Impl.markReadByUserId(value, (NoOpPictureUriBlock) arg);
        return null;
    }
}
