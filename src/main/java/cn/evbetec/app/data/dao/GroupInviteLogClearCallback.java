/*
 * Callback with no captured state: invoke casts its argument to NoOpPictureUriBlock, calls
 * IMGroupInviteLogDao_Impl.clearAllLogs with it and returns null.
 */
package cn.evbetec.app.data.dao;

import kotlin.jvm.functions.Function1;

import v4.NoOpPictureUriBlock;

public final class GroupInviteLogClearCallback implements Function1 {

    public GroupInviteLogClearCallback() {}

    @Override
    public final Object invoke(Object arg) {
        IMGroupInviteLogDao_Impl.clearAllLogs((NoOpPictureUriBlock) arg);
        return null;
    }

    public GroupInviteLogClearCallback(int ignored) {}
}
