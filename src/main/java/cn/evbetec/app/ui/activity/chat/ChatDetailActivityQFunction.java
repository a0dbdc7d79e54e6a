package cn.evbetec.app.ui.activity.chat;

import kotlin.jvm.functions.Function0;

/**
 * Supplier whose invoke returns whatever ChatDetailActivity.viewModelFactory() returns; this
 * object builds nothing and keeps no state.
 */
public final class ChatDetailActivityQFunction implements Function0 {
    public ChatDetailActivityQFunction() {
    }

    @Override
    public final Object invoke() {
        return ChatDetailActivity.viewModelFactory();
    }

    public ChatDetailActivityQFunction(int i) {
    }
}
