/*
 * Stateless Function1 returning IMGroupInviteLogDao_Impl.countUnreadLogs applied to its argument;
 * an argument of another type fails the cast with ClassCastException.
 */
package cn.evbetec.app.data.dao;

import kotlin.jvm.functions.Function1;

import v4.NoOpPictureUriBlock;

public final class GroupInviteLogQueryCallback implements Function1 {

    public GroupInviteLogQueryCallback() {}

    @Override
    public final Object invoke(Object arg) {
        return IMGroupInviteLogDao_Impl.countUnreadLogs((NoOpPictureUriBlock) arg);
    }

    public GroupInviteLogQueryCallback(int ignored) {}
}
