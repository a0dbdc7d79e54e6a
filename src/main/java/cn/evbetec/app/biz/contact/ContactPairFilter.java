package cn.evbetec.app.biz.contact;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;

public final class ContactPairFilter implements Function1 {
    public ContactPairFilter() {}

    /**
     * Returns a Pair's second value, its sort key; non-Pair arguments throw ClassCastException.
     */
    @Override
    public final Object invoke(Object it) {
        Pair it2 = (Pair) it;
        return it2.getSecond();
    }

    public ContactPairFilter(int i) {}
}
