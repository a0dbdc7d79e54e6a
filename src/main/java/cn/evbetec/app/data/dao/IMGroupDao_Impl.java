package cn.evbetec.app.data.dao;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil__DBUtil_androidKt;
import androidx.room.util.q_2;
import androidx.room.v_2;
import androidx.room.x_2;

import cn.evbetec.app.data.entity.IMGroup;

import h.n0_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import v4.c_2;
import v4.f_2;

/**
 * Room DAO implementation for the imgroup table. Each public method hands a lambda over the
 * connection to DBUtil__DBUtil_androidKt.f. Write lambdas return null because those statements
 * have no result.
 */
public final class IMGroupDao_Impl implements IMGroupDao {
    private final RoomDatabase __db;
    private final v_2<IMGroup> __deleteAdapterOfIMGroup;
    private final x_2<IMGroup> __insertAdapterOfIMGroup;
    private final v_2<IMGroup> __updateAdapterOfIMGroup;

    /**
     * Deletes every row in imgroup with no WHERE clause. An empty table is not an error. The null
     * return only fills the lambda's result slot.
     */
    public static Object clearGroupsQuery(c_2 connection) {
        f_2 prepare = connection.m2("DELETE FROM imgroup");
        try {
            prepare.g2();
            return null;
        } finally {
            prepare.close();
        }
    }

    @n0_2
    public static List<Class<?>> getRequiredConverters() {
        // No type converters are needed because every column is a number or text.
        return Collections.emptyList();
    }

    public IMGroupDao_Impl(@n0_2 final RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertAdapterOfIMGroup = new x_2<IMGroup>(0) {
            @Override
            @n0_2
            public String createQuery() {
                // OR REPLACE makes an insert with an existing group_id overwrite that row, so
                // inserting also acts as an upsert.
                return "INSERT OR REPLACE INTO `imgroup` (`group_id`,`nospeak`,`groupname`,`addtype`,`avatar`,`authority`,`notice`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(@n0_2 final f_2 statement, @n0_2 final IMGroup iMGroup) {
                // Parameter positions 1 to 7 follow the column list in createQuery. Reordering
                // either one without the other puts values in the wrong columns.
                statement.h(1, iMGroup.getId());
                // nospeak is stored as the integer 1 or 0. The read paths treat any non-zero value
                // as true.
                statement.h(2, iMGroup.getNospeak() ? 1L : 0L);
                // The five text columns may be null, and each one is checked before binding.
                if (iMGroup.getGroupname() == null) {
                    statement.j(3);
                } else {
                    statement.S(3, iMGroup.getGroupname());
                }
                if (iMGroup.getAddtype() == null) {
                    statement.j(4);
                } else {
                    statement.S(4, iMGroup.getAddtype());
                }
                if (iMGroup.getAvatar() == null) {
                    statement.j(5);
                } else {
                    statement.S(5, iMGroup.getAvatar());
                }
                if (iMGroup.getAuthority() == null) {
                    statement.j(6);
                } else {
                    statement.S(6, iMGroup.getAuthority());
                }
                if (iMGroup.getNotice() == null) {
                    statement.j(7);
                } else {
                    statement.S(7, iMGroup.getNotice());
                }
            }
        };
        // Only group_id is bound, so a delete removes the row whose key matches regardless of the
        // other fields.
        this.__deleteAdapterOfIMGroup = new v_2<IMGroup>(0) {
            @Override
            @n0_2
            public String createQuery() {
                return "DELETE FROM `imgroup` WHERE `group_id` = ?";
            }

            @Override
            public void bind(@n0_2 final f_2 statement, @n0_2 final IMGroup iMGroup) {
                statement.h(1, iMGroup.getId());
            }
        };
        this.__updateAdapterOfIMGroup = new v_2<IMGroup>(0) {
            @Override
            @n0_2
            public String createQuery() {
                // group_id is set to the same value it is matched on, so this path never changes a
                // group's id. OR ABORT stops the statement on a constraint violation.
                return "UPDATE OR ABORT `imgroup` SET `group_id` = ?,`nospeak` = ?,`groupname` = ?,`addtype` = ?,`avatar` = ?,`authority` = ?,`notice` = ? WHERE `group_id` = ?";
            }

            @Override
            public void bind(@n0_2 final f_2 statement, @n0_2 final IMGroup iMGroup) {
                statement.h(1, iMGroup.getId());
                statement.h(2, iMGroup.getNospeak() ? 1L : 0L);
                if (iMGroup.getGroupname() == null) {
                    statement.j(3);
                } else {
                    statement.S(3, iMGroup.getGroupname());
                }
                if (iMGroup.getAddtype() == null) {
                    statement.j(4);
                } else {
                    statement.S(4, iMGroup.getAddtype());
                }
                if (iMGroup.getAvatar() == null) {
                    statement.j(5);
                } else {
                    statement.S(5, iMGroup.getAvatar());
                }
                if (iMGroup.getAuthority() == null) {
                    statement.j(6);
                } else {
                    statement.S(6, iMGroup.getAuthority());
                }
                if (iMGroup.getNotice() == null) {
                    statement.j(7);
                } else {
                    statement.S(7, iMGroup.getNotice());
                }
                // Position 8 is the WHERE key. If no row has this id, nothing is updated.
                statement.h(8, iMGroup.getId());
            }
        };
    }

    @Override
    public void insertGroup(final IMGroup group) {
        DBUtil__DBUtil_androidKt.f(this.__db, false, true, connection -> {
            performInsertGroup(group, connection);
            return null;
        });
    }

    @Override
    public void insertGroups(final List<IMGroup> groups) {
        DBUtil__DBUtil_androidKt.f(this.__db, false, true, connection -> {
            performInsertGroups(groups, connection);
            return null;
        });
    }

    @Override
    public void deleteGroup(final IMGroup group) {
        DBUtil__DBUtil_androidKt.f(this.__db, false, true, connection -> {
            performDeleteGroup(group, connection);
            return null;
        });
    }

    @Override
    public void updateGroup(final IMGroup group) {
        DBUtil__DBUtil_androidKt.f(this.__db, false, true, connection -> {
            performUpdateGroup(group, connection);
            return null;
        });
    }

    @Override
    public List<IMGroup> getAllGroups() {
        // The raw List from queryAllGroups is cast back to the typed list the interface returns.
        return (List) DBUtil__DBUtil_androidKt.f(this.__db, true, false, connection -> {
            return IMGroupDao_Impl.queryAllGroups(connection);
        });
    }

    /**
     * The interface takes the id first, but the static helpers take the value first and the id
     * second. Keep that order when calling them.
     */
    @Override
    public void updateGroupNotice(final int groupId, final String result) {
        DBUtil__DBUtil_androidKt.f(this.__db, false, true, connection -> {
            return IMGroupDao_Impl.updateNoticeQuery(result, groupId, connection);
        });
    }

    @Override
    public IMGroup getGroupById(final int groupId) {
        return (IMGroup) DBUtil__DBUtil_androidKt.f(this.__db, true, false, connection -> {
            return IMGroupDao_Impl.queryGroupById(groupId, connection);
        });
    }

    @Override
    public void updateGroupName(final int groupId, final String newGroupName) {
        DBUtil__DBUtil_androidKt.f(this.__db, false, true, connection -> {
            return IMGroupDao_Impl.updateNameQuery(newGroupName, groupId, connection);
        });
    }

    @Override
    public void deleteGroupById(final int groupId) {
        DBUtil__DBUtil_androidKt.f(this.__db, false, true, connection -> {
            return IMGroupDao_Impl.deleteByIdQuery(groupId, connection);
        });
    }

    @Override
    public void deleteAllGroups() {
        DBUtil__DBUtil_androidKt.f(this.__db, false, true, connection -> {
            return IMGroupDao_Impl.clearGroupsQuery(connection);
        });
    }

    @Override
    public void updateChatAddType(final int groupId, final String addtype) {
        DBUtil__DBUtil_androidKt.f(this.__db, false, true, connection -> {
            return IMGroupDao_Impl.updateAddTypeQuery(addtype, groupId, connection);
        });
    }

    @Override
    public boolean isGroupNospeak(final int groupId) {
        // Only the nospeak column is selected, so it is read at index 0.
        return ((Boolean) DBUtil__DBUtil_androidKt.f(this.__db, true, false, connection -> {
            f_2 prepare = connection.m2("SELECT nospeak FROM imgroup WHERE group_id = ?");
            try {
                prepare.h(1, groupId);
                // An unknown group id reads as not muted instead of failing.
                if (!prepare.g2()) {
                    return false;
                }
                return ((int) prepare.getLong(0)) != 0;
            } finally {
                prepare.close();
            }
        })).booleanValue();
    }

    @Override
    public void updateGroupNospeakStatus(final int groupId, final boolean nospeak) {
        DBUtil__DBUtil_androidKt.f(this.__db, false, true, connection -> {
            return IMGroupDao_Impl.updateNospeakQuery(nospeak, groupId, connection);
        });
    }

    @Override
    public void updateGroupMemberAuthority(final int groupId, final String newAuthority) {
        DBUtil__DBUtil_androidKt.f(this.__db, false, true, connection -> {
            return IMGroupDao_Impl.updateAuthorityQuery(newAuthority, groupId, connection);
        });
    }

    @Override
    public void updateGroupAvatar(final int groupId, final String imageUrl) {
        DBUtil__DBUtil_androidKt.f(this.__db, false, true, connection -> {
            return IMGroupDao_Impl.updateAvatarQuery(imageUrl, groupId, connection);
        });
    }

    /**
     * The name is used as the LIKE pattern exactly as given. No wildcards are added here.
     */
    @Override
    public List<IMGroup> getGroupsByName(final String groupName) {
        return DBUtil__DBUtil_androidKt.f(this.__db, true, false, connection -> {
            return IMGroupDao_Impl.queryGroupsByNameQuery(groupName, connection);
        });
    }

    private Object performInsertGroup(IMGroup group, c_2 connection) {
        this.__insertAdapterOfIMGroup.insert(connection, group);
        return null;
    }

    /**
     * A raw List is taken so the lambda can pass the interface's typed list straight through.
     */
    private Object performInsertGroups(List list, c_2 connection) {
        this.__insertAdapterOfIMGroup.insert(connection, list);
        return null;
    }

    private Object performDeleteGroup(IMGroup group, c_2 connection) {
        this.__deleteAdapterOfIMGroup.handle(connection, group);
        return null;
    }

    private Object performUpdateGroup(IMGroup group, c_2 connection) {
        this.__updateAdapterOfIMGroup.handle(connection, group);
        return null;
    }

    /**
     * Returns every group. An empty table gives an empty list, never null.
     */
    public static List queryAllGroups(c_2 connection) {
        IMGroup iMGroup;
        f_2 prepare = connection.m2("SELECT * FROM imgroup");
        try {
            // Column positions are looked up by name once, before the loop, so the column order of
            // SELECT * does not matter.
            int columnIndex = q_2.c(prepare, "group_id");
            int columnIndex2 = q_2.c(prepare, "nospeak");
            int columnIndex3 = q_2.c(prepare, "groupname");
            int columnIndex4 = q_2.c(prepare, "addtype");
            int columnIndex5 = q_2.c(prepare, "avatar");
            int columnIndex6 = q_2.c(prepare, "authority");
            int columnIndex7 = q_2.c(prepare, "notice");
            ArrayList arrayList = new ArrayList();
            while (prepare.g2()) {
                // group_id is narrowed to int to match the IMGroup constructor.
                int i = (int) prepare.getLong(columnIndex);
                boolean z = false;
                if (((int) prepare.getLong(columnIndex2)) != 0) {
                    z = true;
                }
                // A NULL text column becomes a null field instead of a string.
                String text = prepare.isNull(columnIndex3) ? null : prepare.H1(columnIndex3);
                String text2 = prepare.isNull(columnIndex4) ? null : prepare.H1(columnIndex4);
                String text3 = prepare.isNull(columnIndex5) ? null : prepare.H1(columnIndex5);
                String text4 = prepare.isNull(columnIndex6) ? null : prepare.H1(columnIndex6);
                iMGroup = new IMGroup(i, z, text, text2, text3, text4, prepare.isNull(columnIndex7) ? null : prepare.H1(columnIndex7));
                arrayList.add(iMGroup);
            }
            return arrayList;
        } finally {
            prepare.close();
        }
    }

    /**
     * Sets or clears one group's notice. A null argument stores NULL. An unmatched id changes
     * nothing and raises no error.
     */
    public static Object updateNoticeQuery(String str, int groupId, c_2 connection) {
        f_2 prepare = connection.m2("UPDATE imgroup SET notice = ? WHERE group_id = ?");
        try {
            if (str == null) {
                prepare.j(1);
            } else {
                prepare.S(1, str);
            }
            prepare.h(2, groupId);
            prepare.g2();
            return null;
        } finally {
            prepare.close();
        }
    }

    /**
     * Looks up one group by id and returns null when there is no such row.
     */
    public static IMGroup queryGroupById(int groupId, c_2 connection) {
        IMGroup iMGroup;
        f_2 prepare = connection.m2("SELECT * FROM imgroup WHERE group_id = ?");
        try {
            prepare.h(1, groupId);
            int columnIndex = q_2.c(prepare, "group_id");
            int columnIndex2 = q_2.c(prepare, "nospeak");
            int columnIndex3 = q_2.c(prepare, "groupname");
            int columnIndex4 = q_2.c(prepare, "addtype");
            int columnIndex5 = q_2.c(prepare, "avatar");
            int columnIndex6 = q_2.c(prepare, "authority");
            int columnIndex7 = q_2.c(prepare, "notice");
            // Only the first row is read. Any further rows with the same id would be ignored.
            if (prepare.g2()) {
                int i = (int) prepare.getLong(columnIndex);
                boolean z = false;
                if (((int) prepare.getLong(columnIndex2)) != 0) {
                    z = true;
                }
                iMGroup = new IMGroup(i, z, prepare.isNull(columnIndex3) ? null : prepare.H1(columnIndex3), prepare.isNull(columnIndex4) ? null : prepare.H1(columnIndex4), prepare.isNull(columnIndex5) ? null : prepare.H1(columnIndex5), prepare.isNull(columnIndex6) ? null : prepare.H1(columnIndex6), prepare.isNull(columnIndex7) ? null : prepare.H1(columnIndex7));
            } else {
                iMGroup = null;
            }
            return iMGroup;
        } finally {
            prepare.close();
        }
    }

    /**
     * Same shape as updateNoticeQuery, applied to groupname.
     */
    public static Object updateNameQuery(String str, int groupId, c_2 connection) {
        f_2 prepare = connection.m2("UPDATE imgroup SET groupname = ? WHERE group_id = ?");
        try {
            if (str == null) {
                prepare.j(1);
            } else {
                prepare.S(1, str);
            }
            prepare.h(2, groupId);
            prepare.g2();
            return null;
        } finally {
            prepare.close();
        }
    }

    /**
     * Deleting an id that does not exist is silently a no-op.
     */
    public static Object deleteByIdQuery(int groupId, c_2 connection) {
        f_2 prepare = connection.m2("DELETE FROM imgroup WHERE group_id = ?");
        try {
            prepare.h(1, groupId);
            prepare.g2();
            return null;
        } finally {
            prepare.close();
        }
    }

    /**
     * Same shape as updateNoticeQuery, applied to addtype.
     */
    public static Object updateAddTypeQuery(String str, int groupId, c_2 connection) {
        f_2 prepare = connection.m2("UPDATE imgroup SET addtype = ? WHERE group_id = ?");
        try {
            if (str == null) {
                prepare.j(1);
            } else {
                prepare.S(1, str);
            }
            prepare.h(2, groupId);
            prepare.g2();
            return null;
        } finally {
            prepare.close();
        }
    }

    public static Object updateNospeakQuery(boolean z, int groupId, c_2 connection) {
        f_2 prepare = connection.m2("UPDATE imgroup SET nospeak = ? WHERE group_id = ?");
        try {
            // Written as 1 or 0, matching the encoding the insert and update adapters use.
            prepare.h(1, z ? 1L : 0L);
            prepare.h(2, groupId);
            prepare.g2();
            return null;
        } finally {
            prepare.close();
        }
    }

    /**
     * Same shape as updateNoticeQuery, applied to authority.
     */
    public static Object updateAuthorityQuery(String str, int groupId, c_2 connection) {
        f_2 prepare = connection.m2("UPDATE imgroup SET authority = ? WHERE group_id = ?");
        try {
            if (str == null) {
                prepare.j(1);
            } else {
                prepare.S(1, str);
            }
            prepare.h(2, groupId);
            prepare.g2();
            return null;
        } finally {
            prepare.close();
        }
    }

    /**
     * Same shape as updateNoticeQuery, applied to avatar.
     */
    public static Object updateAvatarQuery(String str, int groupId, c_2 connection) {
        f_2 prepare = connection.m2("UPDATE imgroup SET avatar = ? WHERE group_id = ?");
        try {
            if (str == null) {
                prepare.j(1);
            } else {
                prepare.S(1, str);
            }
            prepare.h(2, groupId);
            prepare.g2();
            return null;
        } finally {
            prepare.close();
        }
    }

    public static List queryGroupsByNameQuery(String str, c_2 connection) {
        // LIKE matches the whole name unless the caller includes % or _. For example, "team"
        // matches only a name equal to it, ignoring ASCII case, while "%team%" matches any name
        // containing it.
        f_2 prepare = connection.m2("SELECT * FROM imgroup WHERE groupname LIKE ?");
        try {
            // A null pattern makes the LIKE comparison NULL, so no rows match and the result is an
            // empty list.
            if (str == null) {
                prepare.j(1);
            } else {
                prepare.S(1, str);
            }
            int columnIndex = q_2.c(prepare, "group_id");
            int columnIndex2 = q_2.c(prepare, "nospeak");
            int columnIndex3 = q_2.c(prepare, "groupname");
            int columnIndex4 = q_2.c(prepare, "addtype");
            int columnIndex5 = q_2.c(prepare, "avatar");
            int columnIndex6 = q_2.c(prepare, "authority");
            int columnIndex7 = q_2.c(prepare, "notice");
            ArrayList arrayList = new ArrayList();
            while (prepare.g2()) {
                int i = (int) prepare.getLong(columnIndex);
                boolean z = false;
                if (((int) prepare.getLong(columnIndex2)) != 0) {
                    z = true;
                }
                String text = prepare.isNull(columnIndex3) ? null : prepare.H1(columnIndex3);
                String text2 = prepare.isNull(columnIndex4) ? null : prepare.H1(columnIndex4);
                String text3 = prepare.isNull(columnIndex5) ? null : prepare.H1(columnIndex5);
                String text4 = prepare.isNull(columnIndex6) ? null : prepare.H1(columnIndex6);
                IMGroup iMGroup = new IMGroup(i, z, text, text2, text3, text4, prepare.isNull(columnIndex7) ? null : prepare.H1(columnIndex7));
                arrayList.add(iMGroup);
            }
            return arrayList;
        } finally {
            prepare.close();
        }
    }
}
