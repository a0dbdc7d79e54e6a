/*
 * Maps IMGroup objects to and from the imgroup table. The public DAO methods each pass a lambda to
 * DBUtil.performBlocking. Writes use the flags (false, true): not read-only and inside a
 * transaction. Reads use (true, false). Each lambda calls one of three things: an entity adapter
 * built in the constructor, a private perform helper that wraps an adapter, or a public static
 * query helper. Every statement is prepared, bound, stepped and then closed in a finally block, so
 * nothing is held between calls.
 */
package cn.evbetec.app.data.dao;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;

import cn.evbetec.app.data.entity.IMGroup;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

/**
 * Room DAO implementation for the imgroup table. Each public method hands a lambda over the
 * connection to DBUtil.f. Write lambdas return null because those statements
 * have no result.
 */
public final class IMGroupDao_Impl implements IMGroupDao {
    /**
     * The database whose connections every public method borrows through performBlocking.
     */
    private final RoomDatabase __db;
    /**
     * Deletes a row by matching its group_id, which is the only field of the passed group that
     * gets bound.
     */
    private final EntityDeleteOrUpdateAdapter<IMGroup> __deleteAdapterOfIMGroup;
    /**
     * Writes all seven columns and replaces any row that conflicts on a unique key instead of
     * failing.
     */
    private final EntityInsertAdapter<IMGroup> __insertAdapterOfIMGroup;
    /**
     * Rewrites all seven columns of the row whose group_id equals the entity's id.
     */
    private final EntityDeleteOrUpdateAdapter<IMGroup> __updateAdapterOfIMGroup;

    /**
     * Removes every row in imgroup; deleteAllGroups runs it inside a write transaction. The null
     * return only satisfies the lambda's Object result.
     */
    public static Object clearGroupsQuery(SQLiteConnection connection) {
        SQLiteStatement prepare = connection.prepare("DELETE FROM imgroup");
        try {
            prepare.step();
            return null;
        } finally {
            prepare.close();
        }
    }

    /**
     * Returns an empty list because every column maps directly to a long, a text value or a
     * boolean stored as 0/1, so no type converters are needed.
     */
    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Builds the three adapters once so each call reuses the same SQL text and binding code.
     */
    public IMGroupDao_Impl(@NonNull final RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertAdapterOfIMGroup = new EntityInsertAdapter<IMGroup>() {
            @Override
            @NonNull
            public String createQuery() {
                // The seven placeholders match the bind indexes below in order, so the column list
                // and bind order must be changed together.
                return "INSERT OR REPLACE INTO `imgroup` (`group_id`,`nospeak`,`groupname`,`addtype`,`avatar`,`authority`,`notice`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(@NonNull final SQLiteStatement statement, @NonNull final IMGroup iMGroup) {
                statement.bindLong(1, iMGroup.getId());
                // SQLite has no boolean type, so nospeak is written as 1 for true and 0 for false;
                // the readers turn any non-zero value back into true.
                statement.bindLong(2, iMGroup.getNospeak() ? 1L : 0L);
                // Each nullable text field is bound as SQL NULL when absent, because bindText
                // takes a non-null string; the same pattern repeats for indexes 4 to 7.
                if (iMGroup.getGroupname() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, iMGroup.getGroupname());
                }
                if (iMGroup.getAddtype() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, iMGroup.getAddtype());
                }
                if (iMGroup.getAvatar() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, iMGroup.getAvatar());
                }
                if (iMGroup.getAuthority() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindText(6, iMGroup.getAuthority());
                }
                if (iMGroup.getNotice() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindText(7, iMGroup.getNotice());
                }
            }
        };
        this.__deleteAdapterOfIMGroup = new EntityDeleteOrUpdateAdapter<IMGroup>() {
            @Override
            @NonNull
            public String createQuery() {
                // Uses the key column alone, so a group whose other fields are stale still deletes
                // the right row.
                return "DELETE FROM `imgroup` WHERE `group_id` = ?";
            }

            @Override
            public void bind(@NonNull final SQLiteStatement statement, @NonNull final IMGroup iMGroup) {
                statement.bindLong(1, iMGroup.getId());
            }
        };
        this.__updateAdapterOfIMGroup = new EntityDeleteOrUpdateAdapter<IMGroup>() {
            @Override
            @NonNull
            public String createQuery() {
                // OR ABORT makes a constraint violation cancel this statement with an error rather
                // than skip it. The SET list writes group_id back to the same value it matched on.
                return "UPDATE OR ABORT `imgroup` SET `group_id` = ?,`nospeak` = ?,`groupname` = ?,`addtype` = ?,`avatar` = ?,`authority` = ?,`notice` = ? WHERE `group_id` = ?";
            }

            @Override
            public void bind(@NonNull final SQLiteStatement statement, @NonNull final IMGroup iMGroup) {
                // Indexes 1 to 7 fill the SET list in the same order as the insert adapter, and
                // index 8 fills the WHERE clause.
                statement.bindLong(1, iMGroup.getId());
                statement.bindLong(2, iMGroup.getNospeak() ? 1L : 0L);
                if (iMGroup.getGroupname() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, iMGroup.getGroupname());
                }
                if (iMGroup.getAddtype() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, iMGroup.getAddtype());
                }
                if (iMGroup.getAvatar() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, iMGroup.getAvatar());
                }
                if (iMGroup.getAuthority() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindText(6, iMGroup.getAuthority());
                }
                if (iMGroup.getNotice() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindText(7, iMGroup.getNotice());
                }
                // Binds the id again for the WHERE clause, so the row is looked up by the entity's
                // own id; for id 42 both index 1 and index 8 get 42.
                statement.bindLong(8, iMGroup.getId());
            }
        };
    }

    @Override
    public void insertGroup(final IMGroup group) {
        // Runs inside a write transaction, so the insert is either fully applied or rolled back if
        // the adapter throws.
        DBUtil.performBlocking(this.__db, false, true, connection -> {
            performInsertGroup(group, connection);
            return null;
        });
    }

    @Override
    public void insertGroups(final List<IMGroup> groups) {
        // The whole list is inserted under one transaction, so a failure partway through undoes
        // the rows already written in this call.
        DBUtil.performBlocking(this.__db, false, true, connection -> {
            performInsertGroups(groups, connection);
            return null;
        });
    }

    @Override
    public void deleteGroup(final IMGroup group) {
        DBUtil.performBlocking(this.__db, false, true, connection -> {
            performDeleteGroup(group, connection);
            return null;
        });
    }

    @Override
    public void updateGroup(final IMGroup group) {
        DBUtil.performBlocking(this.__db, false, true, connection -> {
            performUpdateGroup(group, connection);
            return null;
        });
    }

    @Override
    public List<IMGroup> getAllGroups() {
        // Read-only and without a transaction; the raw List cast is needed because queryAllGroups
        // returns an untyped list.
        return (List) DBUtil.performBlocking(this.__db, true, false, connection -> {
            return IMGroupDao_Impl.queryAllGroups(connection);
        });
    }

    @Override
    public void updateGroupNotice(final int groupId, final String notice) {
        // Arguments are passed to the helper in the order (notice, groupId), not the order this
        // method receives them.
        DBUtil.performBlocking(this.__db, false, true, connection -> {
            return IMGroupDao_Impl.updateNoticeQuery(notice, groupId, connection);
        });
    }

    @Override
    public IMGroup getGroupById(final int groupId) {
        // Yields null when no row has this group_id, so callers must handle a missing group.
        return (IMGroup) DBUtil.performBlocking(this.__db, true, false, connection -> {
            return IMGroupDao_Impl.queryGroupById(groupId, connection);
        });
    }

    @Override
    public void updateGroupName(final int groupId, final String newGroupName) {
        DBUtil.performBlocking(this.__db, false, true, connection -> {
            return IMGroupDao_Impl.updateNameQuery(newGroupName, groupId, connection);
        });
    }

    @Override
    public void deleteGroupById(final int groupId) {
        // Deletes by key without loading the row first; an id that matches nothing leaves the
        // table unchanged and raises no error.
        DBUtil.performBlocking(this.__db, false, true, connection -> {
            return IMGroupDao_Impl.deleteByIdQuery(groupId, connection);
        });
    }

    @Override
    public void deleteAllGroups() {
        DBUtil.performBlocking(this.__db, false, true, connection -> {
            return IMGroupDao_Impl.clearGroupsQuery(connection);
        });
    }

    @Override
    public void updateChatAddType(final int groupId, final String addtype) {
        DBUtil.performBlocking(this.__db, false, true, connection -> {
            return IMGroupDao_Impl.updateAddTypeQuery(addtype, groupId, connection);
        });
    }

    @Override
    public boolean isGroupNospeak(final int groupId) {
        // The lambda's boolean is boxed into an Object by performBlocking and unboxed here; it
        // never yields null because both paths return a value.
        return ((Boolean) DBUtil.performBlocking(this.__db, true, false, connection -> {
            SQLiteStatement prepare = connection.prepare("SELECT nospeak FROM imgroup WHERE group_id = ?");
            try {
                prepare.bindLong(1, groupId);
                // A missing group reads as "not muted" instead of raising an error, so callers
                // cannot tell an absent row from nospeak = 0.
                if (!prepare.step()) {
                    return false;
                }
                // Any non-zero stored value counts as true; a row written by the adapters holds 1
                // or 0, so 1 gives true.
                return ((int) prepare.getLong(0)) != 0;
            } finally {
                prepare.close();
            }
        })).booleanValue();
    }

    @Override
    public void updateGroupNospeakStatus(final int groupId, final boolean nospeak) {
        DBUtil.performBlocking(this.__db, false, true, connection -> {
            // The boolean is turned into 1 or 0 inside updateNospeakQuery, the same encoding the
            // insert and update adapters use.
            return IMGroupDao_Impl.updateNospeakQuery(nospeak, groupId, connection);
        });
    }

    @Override
    public void updateGroupMemberAuthority(final int groupId, final String newAuthority) {
        DBUtil.performBlocking(this.__db, false, true, connection -> {
            return IMGroupDao_Impl.updateAuthorityQuery(newAuthority, groupId, connection);
        });
    }

    @Override
    public void updateGroupAvatar(final int groupId, final String imageUrl) {
        DBUtil.performBlocking(this.__db, false, true, connection -> {
            return IMGroupDao_Impl.updateAvatarQuery(imageUrl, groupId, connection);
        });
    }

    @Override
    public List<IMGroup> getGroupsByName(final String groupName) {
        // Pattern matching is done by SQLite LIKE, so the caller supplies any wildcards; see
        // queryGroupsByNameQuery.
        return DBUtil.performBlocking(this.__db, true, false, connection -> {
            return IMGroupDao_Impl.queryGroupsByNameQuery(groupName, connection);
        });
    }

    /**
     * Runs on the connection already inside insertGroup's transaction, and it does not open its
     * own.
     */
    private Object performInsertGroup(IMGroup group, SQLiteConnection connection) {
        this.__insertAdapterOfIMGroup.insert(connection, group);
        return null;
    }

    /**
     * The adapter inserts each element in list order with the same prepared INSERT OR REPLACE; an
     * empty list writes nothing.
     */
    private Object performInsertGroups(List list, SQLiteConnection connection) {
        this.__insertAdapterOfIMGroup.insert(connection, list);
        return null;
    }

    /**
     * Returns null to match the Object result the lambda expects; the adapter's affected-row count
     * is dropped.
     */
    private Object performDeleteGroup(IMGroup group, SQLiteConnection connection) {
        this.__deleteAdapterOfIMGroup.handle(connection, group);
        return null;
    }

    private Object performUpdateGroup(IMGroup group, SQLiteConnection connection) {
        this.__updateAdapterOfIMGroup.handle(connection, group);
        return null;
    }

    /**
     * Builds one IMGroup per row, for all rows, in the order SQLite returns them; an empty table
     * gives an empty list, never null.
     */
    public static List queryAllGroups(SQLiteConnection connection) {
        IMGroup iMGroup;
        SQLiteStatement prepare = connection.prepare("SELECT * FROM imgroup");
        try {
            // Column positions are resolved once by name before stepping, so the loop does not
            // depend on the table's column order. A missing column throws here before any row is
            // read.
            int columnIndex = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "group_id");
            int columnIndex2 = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "nospeak");
            int columnIndex3 = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "groupname");
            int columnIndex4 = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "addtype");
            int columnIndex5 = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "avatar");
            int columnIndex6 = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "authority");
            int columnIndex7 = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "notice");
            ArrayList arrayList = new ArrayList();
            while (prepare.step()) {
                int id = (int) prepare.getLong(columnIndex);
                boolean nospeak = false;
                // Any non-zero integer maps to true, which reverses the 1/0 encoding the adapters
                // write.
                if (((int) prepare.getLong(columnIndex2)) != 0) {
                    nospeak = true;
                }
                // isNull is checked first so that an absent value becomes Java null rather than
                // whatever getText returns for NULL.
                String groupname = prepare.isNull(columnIndex3) ? null : prepare.getText(columnIndex3);
                String addtype = prepare.isNull(columnIndex4) ? null : prepare.getText(columnIndex4);
                String avatar = prepare.isNull(columnIndex5) ? null : prepare.getText(columnIndex5);
                String authority = prepare.isNull(columnIndex6) ? null : prepare.getText(columnIndex6);
                // Constructor arguments follow the table's column order: id, nospeak, groupname,
                // addtype, avatar, authority, notice.
                iMGroup = new IMGroup(id, nospeak, groupname, addtype, avatar, authority, prepare.isNull(columnIndex7) ? null : prepare.getText(columnIndex7));
                arrayList.add(iMGroup);
            }
            return arrayList;
        } finally {
            prepare.close();
        }
    }

    /**
     * Updates only the notice column. If no row has this group_id, step changes nothing and no
     * error is raised; a null notice clears the column.
     */
    public static Object updateNoticeQuery(String notice, int groupId, SQLiteConnection connection) {
        SQLiteStatement prepare = connection.prepare("UPDATE imgroup SET notice = ? WHERE group_id = ?");
        try {
            if (notice == null) {
                prepare.bindNull(1);
            } else {
                prepare.bindText(1, notice);
            }
            prepare.bindLong(2, groupId);
            prepare.step();
            return null;
        } finally {
            prepare.close();
        }
    }

    /**
     * Reads at most the first matching row; with no match it returns null instead of an empty
     * object.
     */
    public static IMGroup queryGroupById(int groupId, SQLiteConnection connection) {
        IMGroup iMGroup;
        SQLiteStatement prepare = connection.prepare("SELECT * FROM imgroup WHERE group_id = ?");
        try {
            prepare.bindLong(1, groupId);
            int columnIndex = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "group_id");
            int columnIndex2 = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "nospeak");
            int columnIndex3 = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "groupname");
            int columnIndex4 = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "addtype");
            int columnIndex5 = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "avatar");
            int columnIndex6 = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "authority");
            int columnIndex7 = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "notice");
            // A single step is enough because group_id is the column the delete and update
            // adapters use as the row's key.
            if (prepare.step()) {
                int id = (int) prepare.getLong(columnIndex);
                boolean nospeak = false;
                if (((int) prepare.getLong(columnIndex2)) != 0) {
                    nospeak = true;
                }
                iMGroup = new IMGroup(id, nospeak, prepare.isNull(columnIndex3) ? null : prepare.getText(columnIndex3), prepare.isNull(columnIndex4) ? null : prepare.getText(columnIndex4), prepare.isNull(columnIndex5) ? null : prepare.getText(columnIndex5), prepare.isNull(columnIndex6) ? null : prepare.getText(columnIndex6), prepare.isNull(columnIndex7) ? null : prepare.getText(columnIndex7));
            } else {
                iMGroup = null;
            }
            return iMGroup;
        } finally {
            prepare.close();
        }
    }

    /**
     * Sets only groupname, leaving the other columns untouched; a null name stores SQL NULL.
     */
    public static Object updateNameQuery(String newGroupName, int groupId, SQLiteConnection connection) {
        SQLiteStatement prepare = connection.prepare("UPDATE imgroup SET groupname = ? WHERE group_id = ?");
        try {
            if (newGroupName == null) {
                prepare.bindNull(1);
            } else {
                prepare.bindText(1, newGroupName);
            }
            prepare.bindLong(2, groupId);
            prepare.step();
            return null;
        } finally {
            prepare.close();
        }
    }

    /**
     * Same effect as the delete adapter but needs only the id, so callers without a loaded IMGroup
     * can use it.
     */
    public static Object deleteByIdQuery(int groupId, SQLiteConnection connection) {
        SQLiteStatement prepare = connection.prepare("DELETE FROM imgroup WHERE group_id = ?");
        try {
            prepare.bindLong(1, groupId);
            prepare.step();
            return null;
        } finally {
            prepare.close();
        }
    }

    /**
     * Sets only addtype for the given group; unmatched ids are silently ignored.
     */
    public static Object updateAddTypeQuery(String addtype, int groupId, SQLiteConnection connection) {
        SQLiteStatement prepare = connection.prepare("UPDATE imgroup SET addtype = ? WHERE group_id = ?");
        try {
            if (addtype == null) {
                prepare.bindNull(1);
            } else {
                prepare.bindText(1, addtype);
            }
            prepare.bindLong(2, groupId);
            prepare.step();
            return null;
        } finally {
            prepare.close();
        }
    }

    public static Object updateNospeakQuery(boolean nospeak, int groupId, SQLiteConnection connection) {
        SQLiteStatement prepare = connection.prepare("UPDATE imgroup SET nospeak = ? WHERE group_id = ?");
        try {
            // Encodes the flag as 1 or 0 so isGroupNospeak and the row readers decode it
            // consistently.
            prepare.bindLong(1, nospeak ? 1L : 0L);
            prepare.bindLong(2, groupId);
            prepare.step();
            return null;
        } finally {
            prepare.close();
        }
    }

    /**
     * Sets only authority; a null value stores SQL NULL, which the readers turn back into a null
     * field.
     */
    public static Object updateAuthorityQuery(String authority, int groupId, SQLiteConnection connection) {
        SQLiteStatement prepare = connection.prepare("UPDATE imgroup SET authority = ? WHERE group_id = ?");
        try {
            if (authority == null) {
                prepare.bindNull(1);
            } else {
                prepare.bindText(1, authority);
            }
            prepare.bindLong(2, groupId);
            prepare.step();
            return null;
        } finally {
            prepare.close();
        }
    }

    /**
     * Stores the given string unchanged in the avatar column; the DAO does not check or rewrite
     * it.
     */
    public static Object updateAvatarQuery(String imageUrl, int groupId, SQLiteConnection connection) {
        SQLiteStatement prepare = connection.prepare("UPDATE imgroup SET avatar = ? WHERE group_id = ?");
        try {
            if (imageUrl == null) {
                prepare.bindNull(1);
            } else {
                prepare.bindText(1, imageUrl);
            }
            prepare.bindLong(2, groupId);
            prepare.step();
            return null;
        } finally {
            prepare.close();
        }
    }

    /**
     * The pattern goes to LIKE as given, so "%chat%" matches a groupname of "my chat room".
     * SQLite's default LIKE ignores ASCII case.
     */
    public static List queryGroupsByNameQuery(String namePattern, SQLiteConnection connection) {
        SQLiteStatement prepare = connection.prepare("SELECT * FROM imgroup WHERE groupname LIKE ?");
        try {
            // With a null pattern, LIKE NULL is never true, so no rows come back and the result is
            // an empty list.
            if (namePattern == null) {
                prepare.bindNull(1);
            } else {
                prepare.bindText(1, namePattern);
            }
            int columnIndex = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "group_id");
            int columnIndex2 = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "nospeak");
            int columnIndex3 = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "groupname");
            int columnIndex4 = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "addtype");
            int columnIndex5 = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "avatar");
            int columnIndex6 = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "authority");
            int columnIndex7 = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "notice");
            ArrayList arrayList = new ArrayList();
            // Row mapping matches queryAllGroups exactly, so a change to the columns must be made
            // in all three readers.
            while (prepare.step()) {
                int id = (int) prepare.getLong(columnIndex);
                boolean nospeak = false;
                if (((int) prepare.getLong(columnIndex2)) != 0) {
                    nospeak = true;
                }
                String groupname = prepare.isNull(columnIndex3) ? null : prepare.getText(columnIndex3);
                String addtype = prepare.isNull(columnIndex4) ? null : prepare.getText(columnIndex4);
                String avatar = prepare.isNull(columnIndex5) ? null : prepare.getText(columnIndex5);
                String authority = prepare.isNull(columnIndex6) ? null : prepare.getText(columnIndex6);
                IMGroup iMGroup = new IMGroup(id, nospeak, groupname, addtype, avatar, authority, prepare.isNull(columnIndex7) ? null : prepare.getText(columnIndex7));
                arrayList.add(iMGroup);
            }
            return arrayList;
        } finally {
            prepare.close();
        }
    }
}
