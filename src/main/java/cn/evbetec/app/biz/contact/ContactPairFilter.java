package cn.evbetec.app.biz.contact;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;

public final class ContactPairFilter implements Function1 {
    public ContactPairFilter() {}

    /**
     * Forwards a Pair to sortKeyOf; non-Pair arguments throw ClassCastException.
     */
    @Override
    public final Object invoke(Object it) {
        Pair it2 = (Pair) it;
        return ContactProcessor.sortKeyOf(it2);
    }

    public ContactPairFilter(int i) {}
}
