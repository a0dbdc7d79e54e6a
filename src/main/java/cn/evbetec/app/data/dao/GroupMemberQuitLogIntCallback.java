/*
 * Captures one int at construction; each invoke passes it with the argument, cast to
 * NoOpPictureUriBlock, to IMGroupMemberQuitLogDao_Impl.executeDeleteById and returns null.
 */
package cn.evbetec.app.data.dao;

import kotlin.jvm.functions.Function1;

import v4.NoOpPictureUriBlock;

public final class GroupMemberQuitLogIntCallback implements Function1 {

    public final int value;

    public GroupMemberQuitLogIntCallback(int value) {
        this.value = value;
    }

    @Override
    public final Object invoke(Object arg) {
        IMGroupMemberQuitLogDao_Impl.executeDeleteById(value, (NoOpPictureUriBlock) arg);
        return null;
    }
}
