/*
 * Accepts a User, or null, and returns Unit.INSTANCE with no other effect; a non-User argument
 * throws ClassCastException.
 */
package cn.evbetec.app.core;

import cn.evbetec.app.data.model.User;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class BasicViewModelUserMapper implements Function1 {
    public BasicViewModelUserMapper() {}

    @Override
    public final Object invoke(Object user) {
        User it = (User) user;
        return Unit.INSTANCE;
    }

    public BasicViewModelUserMapper(int i) {}
}
