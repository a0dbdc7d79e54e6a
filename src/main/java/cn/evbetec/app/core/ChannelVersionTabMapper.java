package cn.evbetec.app.core;

import kotlin.jvm.functions.Function1;

public final class ChannelVersionTabMapper implements Function1 {
    public ChannelVersionTabMapper() {}

    /**
     * The argument must be an AppTab or null; others throw ClassCastException.
     */
    @Override
    public final Object invoke(Object tab) {
        return ChannelVersionAppConfig.domainIndexKey((AppTab) tab);
    }

    public ChannelVersionTabMapper(int i) {}
}
