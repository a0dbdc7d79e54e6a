/*
 * Stateless Function1 that casts its argument to SQLiteConnection and returns whatever
 * IMUserGroupDao_Impl.queryAllGroups gives back for that connection.
 */
package cn.evbetec.app.data.dao;

import kotlin.jvm.functions.Function1;

import androidx.sqlite.SQLiteConnection;

public final class UserGroupQueryCallback implements Function1 {

    public UserGroupQueryCallback() {}

    @Override
    public final Object invoke(Object arg) {
        return IMUserGroupDao_Impl.queryAllGroups((SQLiteConnection) arg);
    }

    public UserGroupQueryCallback(int ignored) {}
}
