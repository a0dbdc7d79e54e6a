/*
 * Stores and reads rows of the imgroup_invite_log table through Room, implementing
 * IMGroupInviteLogDao. The constructor builds three statement adapters that turn an entity's seven
 * fields into bound parameters, writing the two flags as 1 or 0: one for insert-or-replace, one
 * for delete by id and one for update by id. Every method runs its work through
 * DBUtil.performBlocking on the shared RoomDatabase, so the calling thread waits until it
 * finishes. Writes run as non-read-only transactions and reads run read-only without one. Query
 * methods map each result row back into a new IMGroupInviteLog by column name, while the plain-SQL
 * methods prepare, bind, step and close their own statement.
 */
package cn.evbetec.app.data.dao;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;

import cn.evbetec.app.data.entity.IMGroupInviteLog;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.sqlite.SQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class IMGroupInviteLogDao_Impl implements IMGroupInviteLogDao {
  // Database whose connections every adapter and query in this class borrows through
  // DBUtil.performBlocking.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by both insert methods, so the single and list
  // inserts share one SQL text and one binding order.
  private final EntityInsertAdapter<IMGroupInviteLog> __insertAdapterOfIMGroupInviteLog;

  // Deletes by primary key only; used by deleteInviteLog.
  private final EntityDeleteOrUpdateAdapter<IMGroupInviteLog> __deleteAdapterOfIMGroupInviteLog;

  // Rewrites every column of the row with the entity's id; used by updateInviteLog.
  private final EntityDeleteOrUpdateAdapter<IMGroupInviteLog> __updateAdapterOfIMGroupInviteLog;

  public IMGroupInviteLogDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfIMGroupInviteLog = new EntityInsertAdapter<IMGroupInviteLog>() {
      @Override
      @NonNull
      public String createQuery() {
        // OR REPLACE makes an insert whose id or any unique column clashes with an existing row
        // delete that row first, so re-inserting a log with id 5 overwrites log 5 instead of
        // failing; the id is bound as given, so an id of 0 is stored as 0.
        return "INSERT OR REPLACE INTO `imgroup_invite_log` (`id`,`player_id`,`friend_id`,`group_id`,`date`,`is_agree`,`is_read`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final IMGroupInviteLog entity) {
        // Parameter positions follow the column list above, from 1 for id through 7 for is_read;
        // reordering either side alone would put values in the wrong columns.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getPlayerId());
        statement.bindLong(3, entity.getFriendId());
        statement.bindLong(4, entity.getGroupId());
        statement.bindLong(5, entity.getDate());
        // The flags are stored as integers, true as 1 and false as 0, and the read methods turn
        // any nonzero value back into true.
        final int _tmp = entity.isAgree() ? 1 : 0;
        statement.bindLong(6, _tmp);
        final int _tmp_1 = entity.isRead() ? 1 : 0;
        statement.bindLong(7, _tmp_1);
      }
    };
    this.__deleteAdapterOfIMGroupInviteLog = new EntityDeleteOrUpdateAdapter<IMGroupInviteLog>() {
      @Override
      @NonNull
      public String createQuery() {
        // Only the id selects the row, so the other fields of the passed entity are ignored; an id
        // with no row deletes nothing and raises no error.
        return "DELETE FROM `imgroup_invite_log` WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final IMGroupInviteLog entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.__updateAdapterOfIMGroupInviteLog = new EntityDeleteOrUpdateAdapter<IMGroupInviteLog>() {
      @Override
      @NonNull
      public String createQuery() {
        // OR ABORT makes a constraint violation undo this statement and raise an error rather than
        // replacing rows; if no row has the id, nothing changes and no error is raised.
        return "UPDATE OR ABORT `imgroup_invite_log` SET `id` = ?,`player_id` = ?,`friend_id` = ?,`group_id` = ?,`date` = ?,`is_agree` = ?,`is_read` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final IMGroupInviteLog entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getPlayerId());
        statement.bindLong(3, entity.getFriendId());
        statement.bindLong(4, entity.getGroupId());
        statement.bindLong(5, entity.getDate());
        final int _tmp = entity.isAgree() ? 1 : 0;
        statement.bindLong(6, _tmp);
        final int _tmp_1 = entity.isRead() ? 1 : 0;
        statement.bindLong(7, _tmp_1);
        // The id is bound twice, at position 1 in SET and position 8 in WHERE, both from getId, so
        // an update can never change a row's id.
        statement.bindLong(8, entity.getId());
      }
    };
  }

  @Override
  public void insertInviteLog(final IMGroupInviteLog log) {
    // The arguments false and true mean not read-only and inside a transaction, so the write
    // commits or rolls back as a whole.
    DBUtil.performBlocking(__db,
        false, true,
        _connection -> {
          __insertAdapterOfIMGroupInviteLog.insert(_connection, log);
          return null;
        });
  }

  @Override
  public void insertInviteLogs(final List<IMGroupInviteLog> logs) {
    DBUtil.performBlocking(__db,
        false, true,
        _connection -> {
          // The whole list is written under one transaction, so an exception on any element rolls
          // back the earlier ones; an empty list writes nothing.
          __insertAdapterOfIMGroupInviteLog.insert(_connection, logs);
          return null;
        });
  }

  @Override
  public void deleteInviteLog(final IMGroupInviteLog log) {
    DBUtil.performBlocking(__db,
        false, true,
        _connection -> {
          // handle binds this entity's id into the delete statement and runs it.
          __deleteAdapterOfIMGroupInviteLog.handle(_connection, log);
          return null;
        });
  }

  @Override
  public void updateInviteLog(final IMGroupInviteLog log) {
    DBUtil.performBlocking(__db,
        false, true,
        _connection -> {
          // handle binds all fields plus the id for the WHERE clause and runs the update.
          __updateAdapterOfIMGroupInviteLog.handle(_connection, log);
          return null;
        });
  }

  @Override
  public IMGroupInviteLog getInviteLogById(final int logId) {
    // SELECT * returns columns in table order, which is why their indexes are looked up by name
    // below instead of being assumed.
    final String _sql = "SELECT * FROM imgroup_invite_log WHERE id = ?";
    return DBUtil.performBlocking(__db,
        true, false,
        _connection -> {
          final SQLiteStatement _stmt = _connection.prepare(_sql);
          try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, logId);
            // getColumnIndexOrThrow throws at once if a column is missing from the result, for
            // example after a schema change renamed it, instead of reading the wrong column.
            final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
            final int _cursorIndexOfPlayerId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "player_id");
            final int _cursorIndexOfFriendId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "friend_id");
            final int _cursorIndexOfGroupId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "group_id");
            final int _cursorIndexOfDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "date");
            final int _cursorIndexOfIsAgree = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_agree");
            final int _cursorIndexOfIsRead = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_read");
            final IMGroupInviteLog _result;
            // Only the first row is read; with no matching id the method returns null, so callers
            // must handle a missing log.
            if (_stmt.step()) {
              final int _tmpId;
              // Integer columns come back as long and are narrowed to int, so a stored value above
              // Integer.MAX_VALUE wraps (2147483648 becomes -2147483648); the date is kept as a
              // full long.
              _tmpId = (int) (_stmt.getLong(_cursorIndexOfId));
              final int _tmpPlayerId;
              _tmpPlayerId = (int) (_stmt.getLong(_cursorIndexOfPlayerId));
              final int _tmpFriendId;
              _tmpFriendId = (int) (_stmt.getLong(_cursorIndexOfFriendId));
              final int _tmpGroupId;
              _tmpGroupId = (int) (_stmt.getLong(_cursorIndexOfGroupId));
              final long _tmpDate;
              _tmpDate = _stmt.getLong(_cursorIndexOfDate);
              final boolean _tmpIsAgree;
              final int _tmp;
              _tmp = (int) (_stmt.getLong(_cursorIndexOfIsAgree));
              // Any nonzero value reads as true, so 1 and 2 both give true and only 0 gives false.
              _tmpIsAgree = _tmp != 0;
              final boolean _tmpIsRead;
              final int _tmp_1;
              _tmp_1 = (int) (_stmt.getLong(_cursorIndexOfIsRead));
              _tmpIsRead = _tmp_1 != 0;
              _result = new IMGroupInviteLog(_tmpId,_tmpPlayerId,_tmpFriendId,_tmpGroupId,_tmpDate,_tmpIsAgree,_tmpIsRead);
            } else {
              _result = null;
            }
            return _result;
          } finally {
            // Closing in finally releases the statement even when a getter or the entity
            // constructor throws.
            _stmt.close();
          }
        });
  }

  @Override
  public List<IMGroupInviteLog> getAllInviteLogs() {
    final String _sql = "SELECT * FROM imgroup_invite_log";
    return DBUtil.performBlocking(__db,
        true, false,
        _connection -> {
          final SQLiteStatement _stmt = _connection.prepare(_sql);
          try {
            final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
            final int _cursorIndexOfPlayerId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "player_id");
            final int _cursorIndexOfFriendId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "friend_id");
            final int _cursorIndexOfGroupId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "group_id");
            final int _cursorIndexOfDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "date");
            final int _cursorIndexOfIsAgree = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_agree");
            final int _cursorIndexOfIsRead = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_read");
            // An empty table yields an empty list, never null.
            final List<IMGroupInviteLog> _result = new ArrayList<IMGroupInviteLog>();
            // Each step moves to the next row, and rows arrive in whatever order SQLite returns
            // because the query has no ORDER BY.
            while (_stmt.step()) {
              final IMGroupInviteLog _item;
              final int _tmpId;
              _tmpId = (int) (_stmt.getLong(_cursorIndexOfId));
              final int _tmpPlayerId;
              _tmpPlayerId = (int) (_stmt.getLong(_cursorIndexOfPlayerId));
              final int _tmpFriendId;
              _tmpFriendId = (int) (_stmt.getLong(_cursorIndexOfFriendId));
              final int _tmpGroupId;
              _tmpGroupId = (int) (_stmt.getLong(_cursorIndexOfGroupId));
              final long _tmpDate;
              _tmpDate = _stmt.getLong(_cursorIndexOfDate);
              final boolean _tmpIsAgree;
              final int _tmp;
              _tmp = (int) (_stmt.getLong(_cursorIndexOfIsAgree));
              _tmpIsAgree = _tmp != 0;
              final boolean _tmpIsRead;
              final int _tmp_1;
              _tmp_1 = (int) (_stmt.getLong(_cursorIndexOfIsRead));
              _tmpIsRead = _tmp_1 != 0;
              _item = new IMGroupInviteLog(_tmpId,_tmpPlayerId,_tmpFriendId,_tmpGroupId,_tmpDate,_tmpIsAgree,_tmpIsRead);
              _result.add(_item);
            }
            return _result;
          } finally {
            _stmt.close();
          }
        });
  }

  @Override
  public List<IMGroupInviteLog> getUnreadInviteLogs() {
    // Matches rows whose is_read is 0, that is logs written with isRead false or later marked
    // unread through updateInviteLogReadStatus.
    final String _sql = "SELECT * FROM imgroup_invite_log WHERE is_read = 0";
    return DBUtil.performBlocking(__db,
        true, false,
        _connection -> {
          final SQLiteStatement _stmt = _connection.prepare(_sql);
          try {
            final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
            final int _cursorIndexOfPlayerId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "player_id");
            final int _cursorIndexOfFriendId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "friend_id");
            final int _cursorIndexOfGroupId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "group_id");
            final int _cursorIndexOfDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "date");
            final int _cursorIndexOfIsAgree = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_agree");
            final int _cursorIndexOfIsRead = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_read");
            final List<IMGroupInviteLog> _result = new ArrayList<IMGroupInviteLog>();
            while (_stmt.step()) {
              final IMGroupInviteLog _item;
              final int _tmpId;
              _tmpId = (int) (_stmt.getLong(_cursorIndexOfId));
              final int _tmpPlayerId;
              _tmpPlayerId = (int) (_stmt.getLong(_cursorIndexOfPlayerId));
              final int _tmpFriendId;
              _tmpFriendId = (int) (_stmt.getLong(_cursorIndexOfFriendId));
              final int _tmpGroupId;
              _tmpGroupId = (int) (_stmt.getLong(_cursorIndexOfGroupId));
              final long _tmpDate;
              _tmpDate = _stmt.getLong(_cursorIndexOfDate);
              final boolean _tmpIsAgree;
              final int _tmp;
              _tmp = (int) (_stmt.getLong(_cursorIndexOfIsAgree));
              _tmpIsAgree = _tmp != 0;
              final boolean _tmpIsRead;
              final int _tmp_1;
              _tmp_1 = (int) (_stmt.getLong(_cursorIndexOfIsRead));
              _tmpIsRead = _tmp_1 != 0;
              _item = new IMGroupInviteLog(_tmpId,_tmpPlayerId,_tmpFriendId,_tmpGroupId,_tmpDate,_tmpIsAgree,_tmpIsRead);
              _result.add(_item);
            }
            return _result;
          } finally {
            _stmt.close();
          }
        });
  }

  @Override
  public int getUnreadInviteLogsCount() {
    // Counts the same rows getUnreadInviteLogs returns, without building any entities.
    final String _sql = "SELECT COUNT(*) FROM imgroup_invite_log WHERE is_read = 0";
    return DBUtil.performBlocking(__db,
        true, false,
        _connection -> {
          final SQLiteStatement _stmt = _connection.prepare(_sql);
          try {
            final int _result;
            // COUNT(*) always produces exactly one row, so the else branch is only a fallback;
            // with three unread logs the result is 3.
            if (_stmt.step()) {
              _result = (int) (_stmt.getLong(0));
            } else {
              _result = 0;
            }
            return _result;
          } finally {
            _stmt.close();
          }
        });
  }

  @Override
  public void deleteInviteLogById(final int logId) {
    // Removes the row by id without needing an entity, unlike deleteInviteLog.
    final String _sql = "DELETE FROM imgroup_invite_log WHERE id = ?";
    DBUtil.performBlocking(__db,
        false, true,
        _connection -> {
          final SQLiteStatement _stmt = _connection.prepare(_sql);
          try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, logId);
            // One step executes the DELETE, which returns no rows; an id that matches nothing
            // deletes nothing.
            _stmt.step();
            return null;
          } finally {
            _stmt.close();
          }
        });
  }

  @Override
  public void updateInviteLogReadStatus(final int logId, final boolean isRead) {
    final String _sql = "UPDATE imgroup_invite_log SET is_read = ? WHERE id = ?";
    DBUtil.performBlocking(__db,
        false, true,
        _connection -> {
          final SQLiteStatement _stmt = _connection.prepare(_sql);
          try {
            int _argIndex = 1;
            // Bind order follows the placeholders, flag first and then id: logId 7 with isRead
            // true runs SET is_read = 1 WHERE id = 7.
            final int _tmp = isRead ? 1 : 0;
            _stmt.bindLong(_argIndex, _tmp);
            _argIndex = 2;
            _stmt.bindLong(_argIndex, logId);
            _stmt.step();
            return null;
          } finally {
            _stmt.close();
          }
        });
  }

  @Override
  public void updateInviteLogAgreeStatus(final int logId, final boolean isAgree) {
    // Changes only is_agree and leaves is_read and every other column as they are.
    final String _sql = "UPDATE imgroup_invite_log SET is_agree = ? WHERE id = ?";
    DBUtil.performBlocking(__db,
        false, true,
        _connection -> {
          final SQLiteStatement _stmt = _connection.prepare(_sql);
          try {
            int _argIndex = 1;
            // The flag becomes 1 or 0 and is bound before the id, matching the placeholder order.
            final int _tmp = isAgree ? 1 : 0;
            _stmt.bindLong(_argIndex, _tmp);
            _argIndex = 2;
            _stmt.bindLong(_argIndex, logId);
            _stmt.step();
            return null;
          } finally {
            _stmt.close();
          }
        });
  }

  @Override
  public void deleteAllInviteLogs() {
    // With no WHERE clause this clears the whole table in one transaction.
    final String _sql = "DELETE FROM imgroup_invite_log";
    DBUtil.performBlocking(__db,
        false, true,
        _connection -> {
          final SQLiteStatement _stmt = _connection.prepare(_sql);
          try {
            _stmt.step();
            return null;
          } finally {
            _stmt.close();
          }
        });
  }

  @Override
  public List<IMGroupInviteLog> getLogsByGroupId(final int groupId) {
    // Returns every log for one group in an unordered list, which is empty when the group has
    // none.
    final String _sql = "SELECT * FROM imgroup_invite_log WHERE group_id = ?";
    return DBUtil.performBlocking(__db,
        true, false,
        _connection -> {
          final SQLiteStatement _stmt = _connection.prepare(_sql);
          try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, groupId);
            final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
            final int _cursorIndexOfPlayerId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "player_id");
            final int _cursorIndexOfFriendId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "friend_id");
            final int _cursorIndexOfGroupId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "group_id");
            final int _cursorIndexOfDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "date");
            final int _cursorIndexOfIsAgree = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_agree");
            final int _cursorIndexOfIsRead = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_read");
            final List<IMGroupInviteLog> _result = new ArrayList<IMGroupInviteLog>();
            while (_stmt.step()) {
              final IMGroupInviteLog _item;
              final int _tmpId;
              _tmpId = (int) (_stmt.getLong(_cursorIndexOfId));
              final int _tmpPlayerId;
              _tmpPlayerId = (int) (_stmt.getLong(_cursorIndexOfPlayerId));
              final int _tmpFriendId;
              _tmpFriendId = (int) (_stmt.getLong(_cursorIndexOfFriendId));
              final int _tmpGroupId;
              _tmpGroupId = (int) (_stmt.getLong(_cursorIndexOfGroupId));
              final long _tmpDate;
              _tmpDate = _stmt.getLong(_cursorIndexOfDate);
              final boolean _tmpIsAgree;
              final int _tmp;
              _tmp = (int) (_stmt.getLong(_cursorIndexOfIsAgree));
              _tmpIsAgree = _tmp != 0;
              final boolean _tmpIsRead;
              final int _tmp_1;
              _tmp_1 = (int) (_stmt.getLong(_cursorIndexOfIsRead));
              _tmpIsRead = _tmp_1 != 0;
              _item = new IMGroupInviteLog(_tmpId,_tmpPlayerId,_tmpFriendId,_tmpGroupId,_tmpDate,_tmpIsAgree,_tmpIsRead);
              _result.add(_item);
            }
            return _result;
          } finally {
            _stmt.close();
          }
        });
  }

  @Override
  public void delLogByPlayerIdAndFriendIdAndGroupId(final int playerId, final int friendId,
      final int groupId) {
    // All three ids must match; every matching row is removed, so several logs for the same
    // player, friend and group go at once.
    final String _sql = "DELETE FROM imgroup_invite_log WHERE player_id = ? AND friend_id = ? AND group_id = ?";
    DBUtil.performBlocking(__db,
        false, true,
        _connection -> {
          final SQLiteStatement _stmt = _connection.prepare(_sql);
          try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, playerId);
            _argIndex = 2;
            _stmt.bindLong(_argIndex, friendId);
            _argIndex = 3;
            _stmt.bindLong(_argIndex, groupId);
            _stmt.step();
            return null;
          } finally {
            _stmt.close();
          }
        });
  }

  // Returns an empty list because every field here is an int, long or boolean bound directly, so
  // no converter classes are needed.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
