/*
 * Implements the quit-log operations against the imgroup_member_quit_log table. Three adapters,
 * built once in the constructor, hold the SQL and binding for whole-entity insert, delete and
 * update. The entity writes pass a connection to these adapters, while the targeted writes and all
 * reads prepare their own statement, bind arguments by position, and close it in a finally block.
 * Writes run inside a transaction on a writable connection, reads run on a read-only connection
 * without one, and each call blocks until done. The read flag is stored as 1 or 0.
 */
package cn.evbetec.app.data.dao;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;

import cn.evbetec.app.data.entity.IMGroupMemberQuitLog;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.sqlite.SQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class IMGroupMemberQuitLogDao_Impl implements IMGroupMemberQuitLogDao {
  private final RoomDatabase db;

  // Binds all seven columns, including id, exactly as given. With INSERT OR REPLACE, a stored row
  // that already holds the same id is removed and the new entity is written in its place.
  private final EntityInsertAdapter<IMGroupMemberQuitLog> insertAdapter;

  // Matches on id alone, so the other fields of the passed entity do not affect which row is
  // deleted.
  private final EntityDeleteOrUpdateAdapter<IMGroupMemberQuitLog> deleteAdapter;

  // Rewrites every column of the row whose id matches the entity's id.
  private final EntityDeleteOrUpdateAdapter<IMGroupMemberQuitLog> updateAdapter;

  public IMGroupMemberQuitLogDao_Impl(@NonNull final RoomDatabase db) {
    this.db = db;
    this.insertAdapter = new EntityInsertAdapter<IMGroupMemberQuitLog>() {
      @Override
      @NonNull
      public String createQuery() {
        // id is bound without nullif, so an entity with id 0 is stored with key 0 rather than
        // receiving a key assigned by the database.
        return "INSERT OR REPLACE INTO `imgroup_member_quit_log` (`id`,`group_id`,`player_id`,`player_username`,`player_avatar`,`date`,`is_read`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final IMGroupMemberQuitLog entity) {
        // Placeholder order must match the column list: id, group, player, name, avatar, date,
        // read flag. The entity's name and avatar go to player_username and player_avatar.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getGroupId());
        statement.bindLong(3, entity.getPlayerId());
        if (entity.getUsername() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getUsername());
        }
        if (entity.getAvatar() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getAvatar());
        }
        statement.bindLong(6, entity.getDate());
        // SQLite has no boolean type, so true is stored as 1 and false as 0. getUnreadQuitLogs
        // depends on false being exactly 0.
        final long _tmp = entity.isRead() ? 1L : 0L;
        statement.bindLong(7, _tmp);
      }
    };
    this.deleteAdapter = new EntityDeleteOrUpdateAdapter<IMGroupMemberQuitLog>() {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM `imgroup_member_quit_log` WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final IMGroupMemberQuitLog entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.updateAdapter = new EntityDeleteOrUpdateAdapter<IMGroupMemberQuitLog>() {
      @Override
      @NonNull
      public String createQuery() {
        // id appears both in SET and in WHERE. OR ABORT turns a constraint violation into an
        // exception for this statement instead of a partial change.
        return "UPDATE OR ABORT `imgroup_member_quit_log` SET `id` = ?,`group_id` = ?,`player_id` = ?,`player_username` = ?,`player_avatar` = ?,`date` = ?,`is_read` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final IMGroupMemberQuitLog entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getGroupId());
        statement.bindLong(3, entity.getPlayerId());
        if (entity.getUsername() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getUsername());
        }
        if (entity.getAvatar() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getAvatar());
        }
        statement.bindLong(6, entity.getDate());
        final long _tmp = entity.isRead() ? 1L : 0L;
        statement.bindLong(7, _tmp);
        // Slot 8 repeats the id from slot 1, so the key never changes. If no row has this id, the
        // update affects nothing and raises no error.
        statement.bindLong(8, entity.getId());
      }
    };
  }

  @Override
  public void insertQuitLog(final IMGroupMemberQuitLog log) {
    // Runs the insert inside a transaction on a writable connection, so the row is committed only
    // if the insert completes without throwing.
    DBUtil.performBlocking(db, false, true, (connection) -> {
      insertAdapter.insert(connection, log);
      return null;
    });
  }

  @Override
  public void insertQuitLogs(final List<IMGroupMemberQuitLog> logs) {
    // The whole list is inserted in one transaction, so an exception partway through rolls back
    // every row this call already wrote. An empty list writes nothing.
    DBUtil.performBlocking(db, false, true, (connection) -> {
      insertAdapter.insert(connection, logs);
      return null;
    });
  }

  @Override
  public void deleteQuitLog(final IMGroupMemberQuitLog log) {
    DBUtil.performBlocking(db, false, true, (connection) -> {
      // No result is checked, so deleting a log whose id is not stored changes nothing and raises
      // no error.
      deleteAdapter.handle(connection, log);
      return null;
    });
  }

  @Override
  public void updateQuitLog(final IMGroupMemberQuitLog log) {
    DBUtil.performBlocking(db, false, true, (connection) -> {
      // A log whose id is absent leaves the table unchanged, with no error.
      updateAdapter.handle(connection, log);
      return null;
    });
  }

  @Override
  public List<IMGroupMemberQuitLog> getLogsByGroupId(final int groupId) {
    // Uses a read-only connection without a transaction. The query has no ORDER BY, so row order
    // is whatever SQLite yields, and no match gives an empty list.
    return DBUtil.performBlocking(db, true, false, (connection) -> {
      final SQLiteStatement statement = connection.prepare("SELECT * FROM imgroup_member_quit_log WHERE group_id = ?");
      try {
        int _argIndex = 1;
        statement.bindLong(_argIndex, groupId);
        // Columns are looked up by name because SELECT * fixes no order, and a missing column
        // throws before any row is read.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
        final int _columnIndexOfGroupId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "group_id");
        final int _columnIndexOfPlayerId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "player_id");
        final int _columnIndexOfUsername = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "player_username");
        final int _columnIndexOfAvatar = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "player_avatar");
        final int _columnIndexOfDate = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "date");
        final int _columnIndexOfIsRead = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "is_read");
        final List<IMGroupMemberQuitLog> _result = new ArrayList<IMGroupMemberQuitLog>();
        while (statement.step()) {
          final int _tmpId;
          // Integer columns are narrowed from long to int, so only values within int range come
          // back unchanged. The date stays a long.
          _tmpId = (int) (statement.getLong(_columnIndexOfId));
          final int _tmpGroupId;
          _tmpGroupId = (int) (statement.getLong(_columnIndexOfGroupId));
          final int _tmpPlayerId;
          _tmpPlayerId = (int) (statement.getLong(_columnIndexOfPlayerId));
          final String _tmpUsername;
          // A stored NULL comes back as a null name, mirroring how the adapters bind null strings.
          if (statement.isNull(_columnIndexOfUsername)) {
            _tmpUsername = null;
          } else {
            _tmpUsername = statement.getText(_columnIndexOfUsername);
          }
          final String _tmpAvatar;
          if (statement.isNull(_columnIndexOfAvatar)) {
            _tmpAvatar = null;
          } else {
            _tmpAvatar = statement.getText(_columnIndexOfAvatar);
          }
          final long _tmpDate;
          _tmpDate = statement.getLong(_columnIndexOfDate);
          final boolean _tmpIsRead;
          final int _tmp;
          // Any nonzero stored value reads as true: 1 or 2 give true, and 0 gives false. A NULL
          // flag reads as 0 and so becomes false.
          _tmp = (int) (statement.getLong(_columnIndexOfIsRead));
          _tmpIsRead = _tmp != 0;
          // The arguments are positional in the entity's order: id, group, player, name, avatar,
          // date, read flag.
          final IMGroupMemberQuitLog _item = new IMGroupMemberQuitLog(_tmpId,_tmpGroupId,_tmpPlayerId,_tmpUsername,_tmpAvatar,_tmpDate,_tmpIsRead);
          _result.add(_item);
        }
        return _result;
      } finally {
        // The finally block closes the statement even if a lookup or a step throws.
        statement.close();
      }
    });
  }

  @Override
  public List<IMGroupMemberQuitLog> getAllQuitLogs() {
    return DBUtil.performBlocking(db, true, false, (connection) -> {
      // Uses the same mapping as getLogsByGroupId with no filter, so an empty table gives an empty
      // list.
      final SQLiteStatement statement = connection.prepare("SELECT * FROM imgroup_member_quit_log");
      try {
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
        final int _columnIndexOfGroupId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "group_id");
        final int _columnIndexOfPlayerId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "player_id");
        final int _columnIndexOfUsername = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "player_username");
        final int _columnIndexOfAvatar = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "player_avatar");
        final int _columnIndexOfDate = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "date");
        final int _columnIndexOfIsRead = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "is_read");
        final List<IMGroupMemberQuitLog> _result = new ArrayList<IMGroupMemberQuitLog>();
        while (statement.step()) {
          final int _tmpId;
          _tmpId = (int) (statement.getLong(_columnIndexOfId));
          final int _tmpGroupId;
          _tmpGroupId = (int) (statement.getLong(_columnIndexOfGroupId));
          final int _tmpPlayerId;
          _tmpPlayerId = (int) (statement.getLong(_columnIndexOfPlayerId));
          final String _tmpUsername;
          if (statement.isNull(_columnIndexOfUsername)) {
            _tmpUsername = null;
          } else {
            _tmpUsername = statement.getText(_columnIndexOfUsername);
          }
          final String _tmpAvatar;
          if (statement.isNull(_columnIndexOfAvatar)) {
            _tmpAvatar = null;
          } else {
            _tmpAvatar = statement.getText(_columnIndexOfAvatar);
          }
          final long _tmpDate;
          _tmpDate = statement.getLong(_columnIndexOfDate);
          final boolean _tmpIsRead;
          final int _tmp;
          _tmp = (int) (statement.getLong(_columnIndexOfIsRead));
          _tmpIsRead = _tmp != 0;
          final IMGroupMemberQuitLog _item = new IMGroupMemberQuitLog(_tmpId,_tmpGroupId,_tmpPlayerId,_tmpUsername,_tmpAvatar,_tmpDate,_tmpIsRead);
          _result.add(_item);
        }
        return _result;
      } finally {
        statement.close();
      }
    });
  }

  @Override
  public IMGroupMemberQuitLog getQuitLogById(final int logId) {
    return DBUtil.performBlocking(db, true, false, (connection) -> {
      // At most one row is read: the first step fills the result, and any further rows are not
      // visited.
      final SQLiteStatement statement = connection.prepare("SELECT * FROM imgroup_member_quit_log WHERE id = ?");
      try {
        int _argIndex = 1;
        statement.bindLong(_argIndex, logId);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
        final int _columnIndexOfGroupId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "group_id");
        final int _columnIndexOfPlayerId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "player_id");
        final int _columnIndexOfUsername = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "player_username");
        final int _columnIndexOfAvatar = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "player_avatar");
        final int _columnIndexOfDate = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "date");
        final int _columnIndexOfIsRead = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "is_read");
        final IMGroupMemberQuitLog _result;
        // When no row matches, the result is left null.
        if (statement.step()) {
          final int _tmpId;
          _tmpId = (int) (statement.getLong(_columnIndexOfId));
          final int _tmpGroupId;
          _tmpGroupId = (int) (statement.getLong(_columnIndexOfGroupId));
          final int _tmpPlayerId;
          _tmpPlayerId = (int) (statement.getLong(_columnIndexOfPlayerId));
          final String _tmpUsername;
          if (statement.isNull(_columnIndexOfUsername)) {
            _tmpUsername = null;
          } else {
            _tmpUsername = statement.getText(_columnIndexOfUsername);
          }
          final String _tmpAvatar;
          if (statement.isNull(_columnIndexOfAvatar)) {
            _tmpAvatar = null;
          } else {
            _tmpAvatar = statement.getText(_columnIndexOfAvatar);
          }
          final long _tmpDate;
          _tmpDate = statement.getLong(_columnIndexOfDate);
          final boolean _tmpIsRead;
          final int _tmp;
          _tmp = (int) (statement.getLong(_columnIndexOfIsRead));
          _tmpIsRead = _tmp != 0;
          _result = new IMGroupMemberQuitLog(_tmpId,_tmpGroupId,_tmpPlayerId,_tmpUsername,_tmpAvatar,_tmpDate,_tmpIsRead);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        statement.close();
      }
    });
  }

  @Override
  public List<IMGroupMemberQuitLog> getLogsByPlayerId(final int playerId) {
    return DBUtil.performBlocking(db, true, false, (connection) -> {
      // Uses the same mapping filtered on player_id, so one list can hold logs from several
      // groups.
      final SQLiteStatement statement = connection.prepare("SELECT * FROM imgroup_member_quit_log WHERE player_id = ?");
      try {
        int _argIndex = 1;
        statement.bindLong(_argIndex, playerId);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
        final int _columnIndexOfGroupId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "group_id");
        final int _columnIndexOfPlayerId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "player_id");
        final int _columnIndexOfUsername = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "player_username");
        final int _columnIndexOfAvatar = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "player_avatar");
        final int _columnIndexOfDate = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "date");
        final int _columnIndexOfIsRead = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "is_read");
        final List<IMGroupMemberQuitLog> _result = new ArrayList<IMGroupMemberQuitLog>();
        while (statement.step()) {
          final int _tmpId;
          _tmpId = (int) (statement.getLong(_columnIndexOfId));
          final int _tmpGroupId;
          _tmpGroupId = (int) (statement.getLong(_columnIndexOfGroupId));
          final int _tmpPlayerId;
          _tmpPlayerId = (int) (statement.getLong(_columnIndexOfPlayerId));
          final String _tmpUsername;
          if (statement.isNull(_columnIndexOfUsername)) {
            _tmpUsername = null;
          } else {
            _tmpUsername = statement.getText(_columnIndexOfUsername);
          }
          final String _tmpAvatar;
          if (statement.isNull(_columnIndexOfAvatar)) {
            _tmpAvatar = null;
          } else {
            _tmpAvatar = statement.getText(_columnIndexOfAvatar);
          }
          final long _tmpDate;
          _tmpDate = statement.getLong(_columnIndexOfDate);
          final boolean _tmpIsRead;
          final int _tmp;
          _tmp = (int) (statement.getLong(_columnIndexOfIsRead));
          _tmpIsRead = _tmp != 0;
          final IMGroupMemberQuitLog _item = new IMGroupMemberQuitLog(_tmpId,_tmpGroupId,_tmpPlayerId,_tmpUsername,_tmpAvatar,_tmpDate,_tmpIsRead);
          _result.add(_item);
        }
        return _result;
      } finally {
        statement.close();
      }
    });
  }

  @Override
  public List<IMGroupMemberQuitLog> getUnreadQuitLogs() {
    return DBUtil.performBlocking(db, true, false, (connection) -> {
      // Matches only rows where is_read is exactly 0. Since false is written as 0, these are the
      // unread logs. A row with a NULL flag is not returned here, even though the readers map it
      // to false.
      final SQLiteStatement statement = connection.prepare("SELECT * FROM imgroup_member_quit_log WHERE is_read = 0");
      try {
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
        final int _columnIndexOfGroupId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "group_id");
        final int _columnIndexOfPlayerId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "player_id");
        final int _columnIndexOfUsername = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "player_username");
        final int _columnIndexOfAvatar = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "player_avatar");
        final int _columnIndexOfDate = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "date");
        final int _columnIndexOfIsRead = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "is_read");
        final List<IMGroupMemberQuitLog> _result = new ArrayList<IMGroupMemberQuitLog>();
        while (statement.step()) {
          final int _tmpId;
          _tmpId = (int) (statement.getLong(_columnIndexOfId));
          final int _tmpGroupId;
          _tmpGroupId = (int) (statement.getLong(_columnIndexOfGroupId));
          final int _tmpPlayerId;
          _tmpPlayerId = (int) (statement.getLong(_columnIndexOfPlayerId));
          final String _tmpUsername;
          if (statement.isNull(_columnIndexOfUsername)) {
            _tmpUsername = null;
          } else {
            _tmpUsername = statement.getText(_columnIndexOfUsername);
          }
          final String _tmpAvatar;
          if (statement.isNull(_columnIndexOfAvatar)) {
            _tmpAvatar = null;
          } else {
            _tmpAvatar = statement.getText(_columnIndexOfAvatar);
          }
          final long _tmpDate;
          _tmpDate = statement.getLong(_columnIndexOfDate);
          final boolean _tmpIsRead;
          final int _tmp;
          _tmp = (int) (statement.getLong(_columnIndexOfIsRead));
          _tmpIsRead = _tmp != 0;
          final IMGroupMemberQuitLog _item = new IMGroupMemberQuitLog(_tmpId,_tmpGroupId,_tmpPlayerId,_tmpUsername,_tmpAvatar,_tmpDate,_tmpIsRead);
          _result.add(_item);
        }
        return _result;
      } finally {
        statement.close();
      }
    });
  }

  @Override
  public void updateQuitLogReadStatus(final int logId, final boolean isRead) {
    DBUtil.performBlocking(db, false, true, (connection) -> {
      // Changes only the read flag of one row and leaves the other columns untouched, unlike
      // updateQuitLog, which rewrites the whole row.
      final SQLiteStatement statement = connection.prepare("UPDATE imgroup_member_quit_log SET is_read = ? WHERE id = ?");
      try {
        // Uses the same 1 or 0 rule as the adapters, so getUnreadQuitLogs keeps matching rows that
        // are marked unread.
        final long _tmp = isRead ? 1L : 0L;
        statement.bindLong(1, _tmp);
        statement.bindLong(2, logId);
        // step executes the update. An unknown logId affects no rows and is not reported.
        statement.step();
        return null;
      } finally {
        statement.close();
      }
    });
  }

  @Override
  public void deleteQuitLogById(final int logId) {
    DBUtil.performBlocking(db, false, true, (connection) -> {
      final SQLiteStatement statement = connection.prepare("DELETE FROM imgroup_member_quit_log WHERE id = ?");
      try {
        statement.bindLong(1, logId);
        // A logId with no stored row deletes nothing and is not reported.
        statement.step();
        return null;
      } finally {
        statement.close();
      }
    });
  }

  @Override
  public void deleteAllQuitLogs() {
    DBUtil.performBlocking(db, false, true, (connection) -> {
      // With no WHERE clause, this one statement removes every quit log inside the transaction.
      final SQLiteStatement statement = connection.prepare("DELETE FROM imgroup_member_quit_log");
      try {
        statement.step();
        return null;
      } finally {
        statement.close();
      }
    });
  }

  // Reports no type converters, since each field maps directly to an SQLite integer or text value,
  // with the boolean stored as an integer.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
