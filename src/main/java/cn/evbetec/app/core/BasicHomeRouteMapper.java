/*
 * Casts the received client id to String and returns BasicHomeActivity.onUserClientIdReceived's
 * result; non-String arguments throw ClassCastException.
 */
package cn.evbetec.app.core;

import kotlin.jvm.functions.Function1;

public final class BasicHomeRouteMapper implements Function1 {
    public BasicHomeRouteMapper() {}

    @Override
    public final Object invoke(Object clientId) {
        return BasicHomeActivity.onUserClientIdReceived((String) clientId);
    }

    public BasicHomeRouteMapper(int i) {}
}
