package cn.evbetec.app.biz.chat;

import kotlin.jvm.functions.Function1;

public final class ChatConversationErrorHandler implements Function1 {
    public ChatConversationErrorHandler() {}

    /**
     * The argument must be an Exception or null; other types throw ClassCastException.
     */
    @Override
    public final Object invoke(Object it) {
        Exception it2 = (Exception) it;
        return ChatConversationManager.ignoreFailure(it2);
    }

    public ChatConversationErrorHandler(int i) {}
}
