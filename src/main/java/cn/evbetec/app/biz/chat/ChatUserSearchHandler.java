/*
 * Success callback that casts its argument to UserSearch and returns
 * ChatManager.onUserSearchSuccess's result; a null argument passes the cast and is forwarded.
 */
package cn.evbetec.app.biz.chat;

import cn.evbetec.app.data.model.UserSearch;

import kotlin.jvm.functions.Function1;

public final class ChatUserSearchHandler implements Function1 {
    public ChatUserSearchHandler() {}

    @Override
    public final Object invoke(Object it) {
        UserSearch it2 = (UserSearch) it;
        return ChatManager.onUserSearchSuccess(it2);
    }

    public ChatUserSearchHandler(int i) {}
}
