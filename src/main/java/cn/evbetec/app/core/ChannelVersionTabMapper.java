package cn.evbetec.app.core;

import kotlin.jvm.functions.Function1;

public final class ChannelVersionTabMapper implements Function1 {
    public ChannelVersionTabMapper() {}

    /**
     * The argument must be an AppTab; null throws NullPointerException, other types ClassCastException.
     */
    @Override
    public final Object invoke(Object tab) {
        return ((AppTab) tab).getDomainIndex();
    }

    public ChannelVersionTabMapper(int i) {}
}
