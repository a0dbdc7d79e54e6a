/*
 * Stateless callback returning IMChatNewFriendDao_Impl.countReadNewFriends for its argument, cast
 * to NoOpPictureUriBlock; other argument types throw ClassCastException.
 */
package cn.evbetec.app.data.dao;

import kotlin.jvm.functions.Function1;

import v4.NoOpPictureUriBlock;

public final class NewFriendQueryCallback implements Function1 {

    public NewFriendQueryCallback() {}

    @Override
    public final Object invoke(Object arg) {
        return IMChatNewFriendDao_Impl.countReadNewFriends((NoOpPictureUriBlock) arg);
    }

    public NewFriendQueryCallback(int ignored) {}
}
