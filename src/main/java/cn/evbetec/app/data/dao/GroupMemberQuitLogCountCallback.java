/*
 * Stateless callback that casts its argument to NoOpPictureUriBlock and returns the value
 * IMGroupMemberQuitLogDao_Impl.queryUnreadLogs produces for it.
 */
package cn.evbetec.app.data.dao;

import kotlin.jvm.functions.Function1;

import v4.NoOpPictureUriBlock;

public final class GroupMemberQuitLogCountCallback implements Function1 {

    public GroupMemberQuitLogCountCallback() {}

    @Override
    public final Object invoke(Object arg) {
        return IMGroupMemberQuitLogDao_Impl.queryUnreadLogs((NoOpPictureUriBlock) arg);
    }

    public GroupMemberQuitLogCountCallback(int ignored) {}
}
