/*
 * Captures a long at construction and, on invoke, passes it with the argument cast to
 * NoOpPictureUriBlock to IMChatConversationDao_Impl.deleteBeforeDate, returning null.
 */
package cn.evbetec.app.data.dao;

import kotlin.jvm.functions.Function1;

import v4.NoOpPictureUriBlock;

public final class ChatConversationLongCallback implements Function1 {

    public final long value;

    public ChatConversationLongCallback(long value) {
        this.value = value;
    }

    @Override
    public final Object invoke(Object arg) {
        IMChatConversationDao_Impl.deleteBeforeDate(value, (NoOpPictureUriBlock) arg);
        return null;
    }
}
