/*
 * Wraps a one-argument callback that casts its argument to NoOpPictureUriBlock, hands it to
 * IMChatConversationDao_Impl.deleteAll and returns null.
 */
package cn.evbetec.app.data.dao;

import kotlin.jvm.functions.Function1;

import v4.NoOpPictureUriBlock;

public final class ChatConversationClearCallback implements Function1 {

    public ChatConversationClearCallback() {}

    @Override
    public final Object invoke(Object arg) {
        IMChatConversationDao_Impl.deleteAll((NoOpPictureUriBlock) arg);
        return null;
    }

    public ChatConversationClearCallback(int ignored) {}
}
