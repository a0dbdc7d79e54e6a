/*
 * Stores a boolean and an int at construction and, when invoked, forwards both in that order with
 * the NoOpPictureUriBlock-cast argument to IMGroupInviteLogDao_Impl.updateReadFlag, returning
 * null.
 */
package cn.evbetec.app.data.dao;

import kotlin.jvm.functions.Function1;

import v4.NoOpPictureUriBlock;

public final class GroupInviteLogBoolIntCallback implements Function1 {

    public final boolean flag;
    public final int count;

    public GroupInviteLogBoolIntCallback(boolean flag, int count) {
        this.flag = flag;
        this.count = count;
    }

    @Override
    public final Object invoke(Object arg) {
        IMGroupInviteLogDao_Impl.updateReadFlag(flag, count, (NoOpPictureUriBlock) arg);
        return null;
    }
}
