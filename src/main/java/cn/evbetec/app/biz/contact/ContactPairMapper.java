package cn.evbetec.app.biz.contact;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;

public final class ContactPairMapper implements Function1 {
    public ContactPairMapper() {}

    /**
     * Forwards a Pair to hashLastRank; non-Pair arguments throw ClassCastException.
     */
    @Override
    public final Object invoke(Object it) {
        Pair it2 = (Pair) it;
        return ContactProcessor.hashLastRank(it2);
    }

    public ContactPairMapper(int i) {}
}
