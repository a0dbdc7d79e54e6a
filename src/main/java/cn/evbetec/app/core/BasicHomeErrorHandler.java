/*
 * Failure callback that casts its argument to Exception and returns
 * BasicHomeActivity.onUserClientIdQueryFailed's result; other argument types throw
 * ClassCastException.
 */
package cn.evbetec.app.core;

import kotlin.jvm.functions.Function1;

public final class BasicHomeErrorHandler implements Function1 {
    public BasicHomeErrorHandler() {}

    @Override
    public final Object invoke(Object it) {
        Exception it2 = (Exception) it;
        return BasicHomeActivity.onUserClientIdQueryFailed(it2);
    }

    public BasicHomeErrorHandler(int i) {}
}
