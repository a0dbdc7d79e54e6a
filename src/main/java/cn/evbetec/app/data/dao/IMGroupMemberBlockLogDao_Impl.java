/*
 * Reads and writes rows of the imgroup_member_block_log table through Room, implementing
 * IMGroupMemberBlockLogDao; each row links a player id to a group id, along with a name and an
 * avatar string. The insert adapter built in the constructor binds an entity's fields, while the
 * query, count and delete methods prepare, bind and close their own statements. Every method runs
 * through DBUtil.performBlocking on the shared database, with writes inside a transaction and
 * reads read-only, so the caller waits until each one finishes.
 */
package cn.evbetec.app.data.dao;

import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;

import cn.evbetec.app.data.entity.IMGroupMemberBlockLog;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.sqlite.SQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class IMGroupMemberBlockLogDao_Impl implements IMGroupMemberBlockLogDao {
  private final RoomDatabase __db;

  // Reused by insertBlock; holds the SQL text and the binding order for one entity.
  private final EntityInsertAdapter<IMGroupMemberBlockLog> __insertAdapterOfIMGroupMemberBlockLog;

  public IMGroupMemberBlockLogDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfIMGroupMemberBlockLog = new EntityInsertAdapter<IMGroupMemberBlockLog>() {
      @Override
      @NonNull
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so a new entity with id 0 is written without a fixed
        // id instead of as 0; any other id is written as given and, under OR REPLACE, overwrites
        // the row that already holds it.
        return "INSERT OR REPLACE INTO `imgroup_member_block_log` (`id`,`group_id`,`player_id`,`player_username`,`player_avatar`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final IMGroupMemberBlockLog entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getGroupId());
        statement.bindLong(3, entity.getPlayerId());
        // Name and avatar may be null and are then bound as SQL NULL, because bindText takes only
        // a non-null string.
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
      }
    };
  }

  @Override
  public void insertBlock(final IMGroupMemberBlockLog block) {
    DBUtil.performBlocking(__db,
        false, true,
        _connection -> {
          __insertAdapterOfIMGroupMemberBlockLog.insert(_connection, block);
          return null;
        });
  }

  @Override
  public List<IMGroupMemberBlockLog> getBlocksByGroupId(final int groupId) {
    final String _sql = "SELECT * FROM imgroup_member_block_log WHERE group_id = ?";
    // Reads read-only without a transaction; the result is an unordered list, empty when the group
    // has no rows.
    return DBUtil.performBlocking(__db,
        true, false,
        _connection -> {
          final SQLiteStatement _stmt = _connection.prepare(_sql);
          try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, groupId);
            final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
            final int _cursorIndexOfGroupId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "group_id");
            final int _cursorIndexOfPlayerId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "player_id");
            final int _cursorIndexOfUsername = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "player_username");
            final int _cursorIndexOfAvatar = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "player_avatar");
            final List<IMGroupMemberBlockLog> _result = new ArrayList<IMGroupMemberBlockLog>();
            // Each step reads one row; narrowing the ids from long to int wraps any stored value
            // above Integer.MAX_VALUE.
            while (_stmt.step()) {
              final IMGroupMemberBlockLog _item;
              final int _tmpId;
              _tmpId = (int) (_stmt.getLong(_cursorIndexOfId));
              final int _tmpGroupId;
              _tmpGroupId = (int) (_stmt.getLong(_cursorIndexOfGroupId));
              final int _tmpPlayerId;
              _tmpPlayerId = (int) (_stmt.getLong(_cursorIndexOfPlayerId));
              final String _tmpUsername;
              // A NULL column stays null in the entity rather than becoming an empty string.
              if (_stmt.isNull(_cursorIndexOfUsername)) {
                _tmpUsername = null;
              } else {
                _tmpUsername = _stmt.getText(_cursorIndexOfUsername);
              }
              final String _tmpAvatar;
              if (_stmt.isNull(_cursorIndexOfAvatar)) {
                _tmpAvatar = null;
              } else {
                _tmpAvatar = _stmt.getText(_cursorIndexOfAvatar);
              }
              _item = new IMGroupMemberBlockLog(_tmpId,_tmpGroupId,_tmpPlayerId,_tmpUsername,_tmpAvatar);
              _result.add(_item);
            }
            return _result;
          } finally {
            _stmt.close();
          }
        });
  }

  @Override
  public void deleteBlockByGroupIdAndPlayerId(final int groupId, final int playerId) {
    final String _sql = "DELETE FROM imgroup_member_block_log WHERE group_id = ? AND player_id = ?";
    // Runs inside a transaction; it removes every row for this group and player pair, duplicates
    // included, and a pair with no rows is not an error.
    DBUtil.performBlocking(__db,
        false, true,
        _connection -> {
          final SQLiteStatement _stmt = _connection.prepare(_sql);
          try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, groupId);
            _argIndex = 2;
            _stmt.bindLong(_argIndex, playerId);
            _stmt.step();
            return null;
          } finally {
            _stmt.close();
          }
        });
  }

  @Override
  public int isPlayerBlocked(final int groupId, final int playerId) {
    // Returns the number of matching rows rather than a boolean: 0 means no row, and since rows
    // with different ids can share a pair, any count above 0 means at least one exists.
    final String _sql = "SELECT COUNT(*) FROM imgroup_member_block_log WHERE group_id = ? AND player_id = ?";
    return DBUtil.performBlocking(__db,
        true, false,
        _connection -> {
          final SQLiteStatement _stmt = _connection.prepare(_sql);
          try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, groupId);
            _argIndex = 2;
            _stmt.bindLong(_argIndex, playerId);
            final int _result;
            if (_stmt.step()) {
              // COUNT(*) always yields one row, so the 0 in the else branch is only a fallback.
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

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Empty because the entity's fields are ints and strings that bind directly, needing no
    // converter classes.
    return Collections.emptyList();
  }
}
