/*
 * Stateless Function1 that casts its argument to NoOpPictureUriBlock and returns the result of
 * IMGroupMemberQuitLogDao_Impl.queryAllQuitLogs for it unchanged.
 */
package cn.evbetec.app.data.dao;

import kotlin.jvm.functions.Function1;

import v4.NoOpPictureUriBlock;

public final class GroupMemberQuitLogQueryCallback implements Function1 {

    public GroupMemberQuitLogQueryCallback() {}

    @Override
    public final Object invoke(Object arg) {
        return IMGroupMemberQuitLogDao_Impl.queryAllQuitLogs((NoOpPictureUriBlock) arg);
    }

    public GroupMemberQuitLogQueryCallback(int ignored) {}
}
