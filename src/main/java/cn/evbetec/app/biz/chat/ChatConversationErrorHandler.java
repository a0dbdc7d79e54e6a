/*
 * Accepts an Exception and returns Unit.INSTANCE with no other effect; any other argument type
 * throws ClassCastException.
 */
package cn.evbetec.app.biz.chat;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ChatConversationErrorHandler implements Function1 {
    public ChatConversationErrorHandler() {}

    @Override
    public final Object invoke(Object it) {
        Exception it2 = (Exception) it;
        return Unit.INSTANCE;
    }

    public ChatConversationErrorHandler(int i) {}
}
