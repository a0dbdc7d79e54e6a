/*
 * No-argument callback whose invoke returns ChatConversationManager.ignoreSuccess()'s result
 * unchanged; both constructors do nothing.
 */
package cn.evbetec.app.biz.chat;

import kotlin.jvm.functions.Function0;

public final class ChatConversationProvider implements Function0 {
    public ChatConversationProvider() {}

    @Override
    public final Object invoke() {
        return ChatConversationManager.ignoreSuccess();
    }

    public ChatConversationProvider(int i) {}
}
