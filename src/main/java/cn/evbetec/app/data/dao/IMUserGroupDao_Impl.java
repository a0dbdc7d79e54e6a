/*
 * Implements IMUserGroupDao over the `imuser_group` table, whose rows hold an id, a sort value and
 * a nullable group name mapped to IMUserGroup. Entity-level insert, update and delete go through
 * three adapters built once in the constructor, each pairing a SQL string with a bind method.
 * Static methods take an open SQLiteConnection, prepare one statement, step it and close it in
 * finally. Every overridden DAO method hands its work to DBUtil.performBlocking on the shared
 * RoomDatabase: writes run in a transaction, reads run read-only.
 */
package cn.evbetec.app.data.dao;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;

import cn.evbetec.app.data.entity.IMUserGroup;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.sqlite.SQLiteStatement;
import androidx.sqlite.SQLiteConnection;

public final class IMUserGroupDao_Impl implements IMUserGroupDao {
  /**
   * Shared by every DAO method; the adapters never hold it and instead receive a connection each
   * time they are called.
   */
  private final RoomDatabase database;

  /**
   * Serves both insertGroup and insertGroups, binding either one entity or each element of a list.
   */
  private final EntityInsertAdapter<IMUserGroup> insertAdapter;

  private final EntityDeleteOrUpdateAdapter<IMUserGroup> deleteAdapter;

  private final EntityDeleteOrUpdateAdapter<IMUserGroup> updateAdapter;

  public IMUserGroupDao_Impl(@NonNull final RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertAdapter<IMUserGroup>() {
      @Override
      @NonNull
      public String createQuery() {
        // OR REPLACE means inserting a group whose id already exists overwrites that row instead
        // of failing on the key.
        return "INSERT OR REPLACE INTO `imuser_group` (`id`,`sort`,`groupname`) VALUES (?,?,?)";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final IMUserGroup entity) {
        // Slots follow the column order in createQuery, 1 id, 2 sort, 3 groupname, and a null name
        // is bound as SQL NULL rather than passed to bindText.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getSort());
        if (entity.getGroupname() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getGroupname());
        }
      }
    };
    this.deleteAdapter = new EntityDeleteOrUpdateAdapter<IMUserGroup>() {
      @Override
      @NonNull
      public String createQuery() {
        // Matches on id alone, so the entity's sort and name play no part, and an id with no row
        // deletes nothing.
        return "DELETE FROM `imuser_group` WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final IMUserGroup entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.updateAdapter = new EntityDeleteOrUpdateAdapter<IMUserGroup>() {
      @Override
      @NonNull
      public String createQuery() {
        // OR ABORT makes a constraint violation undo this statement and raise an error rather than
        // replace or skip the row.
        return "UPDATE OR ABORT `imuser_group` SET `id` = ?,`sort` = ?,`groupname` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final IMUserGroup entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getSort());
        if (entity.getGroupname() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getGroupname());
        }
        // The id fills both slot 1 and the WHERE key in slot 4, so for an entity with id 5 both
        // get 5, the row keeps its id and only sort and groupname change.
        statement.bindLong(4, entity.getId());
      }
    };
  }

  /**
   * Reads at most one row: the first step builds an IMUserGroup, and if no row has the id the
   * result is null.
   */
  public static IMUserGroup queryGroupById(final int groupId,
      final SQLiteConnection _connection) {
    final String _sql = "SELECT * FROM imuser_group WHERE id = ?";
    final SQLiteStatement _stmt = _connection.prepare(_sql);
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, groupId);
      // Column positions are resolved by name before stepping, and a missing column throws instead
      // of reading the wrong slot.
      final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
      final int _columnIndexOfSort = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sort");
      final int _columnIndexOfGroupname = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "groupname");
      final IMUserGroup _result;
      if (_stmt.step()) {
        final int _tmpId;
        // Integers come back as long and are narrowed to int, keeping only the low 32 bits, so
        // 4294967297 would read as 1.
        _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
        final int _tmpSort;
        _tmpSort = (int) (_stmt.getLong(_columnIndexOfSort));
        final String _tmpGroupname;
        if (_stmt.isNull(_columnIndexOfGroupname)) {
          _tmpGroupname = null;
        } else {
          _tmpGroupname = _stmt.getText(_columnIndexOfGroupname);
        }
        _result = new IMUserGroup(_tmpId,_tmpSort,_tmpGroupname);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing in finally releases the statement even when a column lookup or step throws.
      _stmt.close();
    }
  }

  /**
   * Steps every row with no ORDER BY, so the order is whatever the database yields; an empty table
   * gives an empty list, never null.
   */
  public static List<IMUserGroup> queryAllGroups(final SQLiteConnection _connection) {
    final String _sql = "SELECT * FROM imuser_group";
    final SQLiteStatement _stmt = _connection.prepare(_sql);
    try {
      final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
      final int _columnIndexOfSort = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sort");
      final int _columnIndexOfGroupname = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "groupname");
      final List<IMUserGroup> _result = new ArrayList<IMUserGroup>();
      while (_stmt.step()) {
        final int _tmpId;
        _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
        final int _tmpSort;
        _tmpSort = (int) (_stmt.getLong(_columnIndexOfSort));
        final String _tmpGroupname;
        if (_stmt.isNull(_columnIndexOfGroupname)) {
          _tmpGroupname = null;
        } else {
          _tmpGroupname = _stmt.getText(_columnIndexOfGroupname);
        }
        _result.add(new IMUserGroup(_tmpId,_tmpSort,_tmpGroupname));
      }
      return _result;
    } finally {
      _stmt.close();
    }
  }

  /**
   * Binds name, sort and id to the three placeholders in order and steps once; null is returned so
   * the method can end a performBlocking lambda, and an unmatched id changes nothing without
   * error.
   */
  public static Object updateNameAndSort(final String groupName, final int sort,
      final int groupId, final SQLiteConnection _connection) {
    final String _sql = "UPDATE imuser_group SET groupname = ?, sort = ? WHERE id = ?";
    final SQLiteStatement _stmt = _connection.prepare(_sql);
    try {
      int _argIndex = 1;
      if (groupName == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindText(_argIndex, groupName);
      }
      _argIndex = 2;
      _stmt.bindLong(_argIndex, sort);
      _argIndex = 3;
      _stmt.bindLong(_argIndex, groupId);
      _stmt.step();
    } finally {
      _stmt.close();
    }
    return null;
  }

  /**
   * Returns null whether or not a row was removed.
   */
  public static Object deleteById(final int groupId, final SQLiteConnection _connection) {
    final String _sql = "DELETE FROM imuser_group WHERE id = ?";
    final SQLiteStatement _stmt = _connection.prepare(_sql);
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, groupId);
      _stmt.step();
    } finally {
      _stmt.close();
    }
    return null;
  }

  /**
   * If several rows share the name, only the first one the statement yields is returned, with no
   * ordering to decide which.
   */
  public static IMUserGroup queryGroupByName(final String groupName,
      final SQLiteConnection _connection) {
    final String _sql = "SELECT * FROM imuser_group WHERE groupname = ?";
    final SQLiteStatement _stmt = _connection.prepare(_sql);
    try {
      int _argIndex = 1;
      // A null name is bound as NULL, and since `groupname = NULL` is never true in SQL, such a
      // lookup returns null.
      if (groupName == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindText(_argIndex, groupName);
      }
      final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
      final int _columnIndexOfSort = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sort");
      final int _columnIndexOfGroupname = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "groupname");
      final IMUserGroup _result;
      if (_stmt.step()) {
        final int _tmpId;
        _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
        final int _tmpSort;
        _tmpSort = (int) (_stmt.getLong(_columnIndexOfSort));
        final String _tmpGroupname;
        if (_stmt.isNull(_columnIndexOfGroupname)) {
          _tmpGroupname = null;
        } else {
          _tmpGroupname = _stmt.getText(_columnIndexOfGroupname);
        }
        _result = new IMUserGroup(_tmpId,_tmpSort,_tmpGroupname);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _stmt.close();
    }
  }

  @Override
  public void insertGroup(final IMUserGroup group) {
    // Calling getClass on a null group throws NullPointerException here, before any connection or
    // transaction is opened.
    group.getClass();
    // The flags false, true ask for a writable connection inside a transaction, so a failure in
    // the adapter rolls back.
    DBUtil.performBlocking(database, false, true, (_connection) -> {
      insertAdapter.insert(_connection, group);
      return null;
    });
  }

  @Override
  public void insertGroups(final List<IMUserGroup> groupList) {
    // A null list fails here; otherwise every element goes through the same INSERT OR REPLACE
    // within one transaction.
    groupList.getClass();
    DBUtil.performBlocking(database, false, true, (_connection) -> {
      insertAdapter.insert(_connection, groupList);
      return null;
    });
  }

  @Override
  public void updateGroup(final IMUserGroup group) {
    group.getClass();
    DBUtil.performBlocking(database, false, true, (_connection) -> {
      updateAdapter.handle(_connection, group);
      return null;
    });
  }

  @Override
  public void deleteGroup(final IMUserGroup group) {
    group.getClass();
    DBUtil.performBlocking(database, false, true, (_connection) -> {
      deleteAdapter.handle(_connection, group);
      return null;
    });
  }

  @Override
  public void deleteGroupById(final int groupId) {
    // The delete is delegated to UserGroupIntCallback built with groupId, still run as a write
    // transaction.
    DBUtil.performBlocking(database, false, true, new UserGroupIntCallback(groupId));
  }

  @Override
  public void updateGroupNameAndSort(final int groupId, final String newGroupName,
      final int newSort) {
    // Argument order changes here: updateNameAndSort takes name and sort first and groupId last,
    // matching its SQL placeholders.
    DBUtil.performBlocking(database, false, true, _connection -> updateNameAndSort(newGroupName, newSort, groupId, _connection));
  }

  @Override
  public List<IMUserGroup> getAllGroups() {
    // Runs read-only outside a transaction; the callback's result is cast to List<IMUserGroup>
    // without a check.
    return (List<IMUserGroup>) DBUtil.performBlocking(database, true, false, new UserGroupQueryCallback());
  }

  @Override
  public IMUserGroup getGroupById(final int groupId) {
    // A missing id yields null from queryGroupById rather than an exception.
    return DBUtil.performBlocking(database, true, false, (_connection) -> queryGroupById(groupId, _connection));
  }

  @Override
  public IMUserGroup getGroupByName(final String groupName) {
    return DBUtil.performBlocking(database, true, false, (_connection) -> queryGroupByName(groupName, _connection));
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Empty because every column maps directly to an int or a String.
    return Collections.emptyList();
  }
}
