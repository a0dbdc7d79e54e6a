/*
 * Casts its argument to an androidx.sqlite SQLiteConnection rather than NoOpPictureUriBlock, and
 * passes the captured int with it to IMUserGroupDao_Impl.deleteById, returning null.
 */
package cn.evbetec.app.data.dao;

import kotlin.jvm.functions.Function1;

import androidx.sqlite.SQLiteConnection;

public final class UserGroupIntCallback implements Function1 {

    public final int value;

    public UserGroupIntCallback(int value) {
        this.value = value;
    }

    @Override
    public final Object invoke(Object arg) {
        IMUserGroupDao_Impl.deleteById(value, (SQLiteConnection) arg);
        return null;
    }
}
