package cn.evbetec.app.biz.contact;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;

public final class ContactPairMapper implements Function1 {
    public ContactPairMapper() {}

    /**
     * Returns a Pair's rank: 1 when its sort key is "#", else 0; non-Pair arguments throw ClassCastException.
     */
    @Override
    public final Object invoke(Object it) {
        Pair it2 = (Pair) it;
        return "#".equals(it2.getSecond()) ? 1 : 0;
    }

    public ContactPairMapper(int i) {}
}
