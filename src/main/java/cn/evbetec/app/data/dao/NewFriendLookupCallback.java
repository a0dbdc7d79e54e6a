/*
 * Stateless Function1 that returns IMChatNewFriendDao_Impl.queryAllNewFriends for its argument
 * after casting that argument to NoOpPictureUriBlock.
 */
package cn.evbetec.app.data.dao;

import kotlin.jvm.functions.Function1;

import v4.NoOpPictureUriBlock;

public final class NewFriendLookupCallback implements Function1 {

    public NewFriendLookupCallback() {}

    @Override
    public final Object invoke(Object arg) {
        return IMChatNewFriendDao_Impl.queryAllNewFriends((NoOpPictureUriBlock) arg);
    }

    public NewFriendLookupCallback(int ignored) {}
}
