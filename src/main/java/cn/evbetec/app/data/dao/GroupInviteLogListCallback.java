/*
 * Stateless Function1 returning the result of IMGroupInviteLogDao_Impl.loadUnreadLogs for its
 * argument, which must be a NoOpPictureUriBlock or the cast throws.
 */
package cn.evbetec.app.data.dao;

import kotlin.jvm.functions.Function1;

import v4.NoOpPictureUriBlock;

public final class GroupInviteLogListCallback implements Function1 {

    public GroupInviteLogListCallback() {}

    @Override
    public final Object invoke(Object arg) {
        return IMGroupInviteLogDao_Impl.loadUnreadLogs((NoOpPictureUriBlock) arg);
    }

    public GroupInviteLogListCallback(int ignored) {}
}
