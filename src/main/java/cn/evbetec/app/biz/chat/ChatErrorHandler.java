/*
 * Casts its argument to Exception and returns ChatManager.onUserSearchFailure's result; other
 * argument types throw ClassCastException.
 */
package cn.evbetec.app.biz.chat;

import kotlin.jvm.functions.Function1;

public final class ChatErrorHandler implements Function1 {
    public ChatErrorHandler() {}

    @Override
    public final Object invoke(Object it) {
        Exception it2 = (Exception) it;
        return ChatManager.onUserSearchFailure(it2);
    }

    public ChatErrorHandler(int i) {}
}
