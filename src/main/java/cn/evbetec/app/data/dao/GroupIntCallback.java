/*
 * Holds an int fixed at construction; invoke passes it and the argument, cast to
 * NoOpPictureUriBlock, to IMGroupDao_Impl.deleteGroupByIdQuery, returning null.
 */
package cn.evbetec.app.data.dao;

import kotlin.jvm.functions.Function1;

import v4.NoOpPictureUriBlock;

public final class GroupIntCallback implements Function1 {

    public final int value;

    public GroupIntCallback(int value) {
        this.value = value;
    }

    @Override
    public final Object invoke(Object arg) {
        IMGroupDao_Impl.deleteGroupByIdQuery(value, (NoOpPictureUriBlock) arg);
        return null;
    }
}
