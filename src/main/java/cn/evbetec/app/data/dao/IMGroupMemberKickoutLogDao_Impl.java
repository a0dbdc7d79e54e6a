/*
 * Stores and reads records of members removed from a group, each holding a group id, a date, and
 * the acting admin's and removed player's id, name and avatar. The constructor builds one insert
 * adapter whose SQL and binding are reused for every write. insertRemoveLog runs that adapter on a
 * writable connection inside a transaction. The two readers run a SELECT on a read-only connection
 * and rebuild each row into an entity by looking up columns by name. Every call blocks the calling
 * thread until the database work finishes, and the only state kept is the database handle and the
 * adapter.
 */
package cn.evbetec.app.data.dao;

import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;

import cn.evbetec.app.data.entity.IMGroupMemberKickoutLog;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.sqlite.SQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class IMGroupMemberKickoutLogDao_Impl implements IMGroupMemberKickoutLogDao {
  private final RoomDatabase db;

  // Built once in the constructor and reused for each insert. The column list in createQuery and
  // the bind indexes 1 to 9 must stay in the same order, or values land in the wrong columns.
  private final EntityInsertAdapter<IMGroupMemberKickoutLog> insertAdapter;

  // The adapter only captures SQL text and binding logic, so the constructor does not touch the
  // database.
  public IMGroupMemberKickoutLogDao_Impl(@NonNull final RoomDatabase db) {
    this.db = db;
    this.insertAdapter = new EntityInsertAdapter<IMGroupMemberKickoutLog>() {
      @Override
      @NonNull
      public String createQuery() {
        // nullif(?, 0) lets an id of 0 be auto-generated
        return "INSERT OR ABORT INTO `imgroup_member_kickout_log` (`id`,`date`,`group_id`,`admin_id`,`admin_username`,`admin_avatar`,`player_id`,`player_username`,`player_avatar`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      // Fills the nine placeholders in column order. Each of the four text fields is null-checked
      // and written as SQL NULL when absent. Ids and date are always bound as integers, so any
      // nonzero id is stored exactly as given.
      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final IMGroupMemberKickoutLog entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getDate());
        statement.bindLong(3, entity.getGroupId());
        statement.bindLong(4, entity.getAdminId());
        if (entity.getAdminUsername() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getAdminUsername());
        }
        if (entity.getAdminAvatar() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getAdminAvatar());
        }
        statement.bindLong(7, entity.getPlayerId());
        if (entity.getPlayerUsername() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getPlayerUsername());
        }
        if (entity.getPlayerAvatar() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getPlayerAvatar());
        }
      }
    };
  }

  // Runs the insert inside a transaction on a writable connection. Because the statement is INSERT
  // OR ABORT, a constraint conflict does not replace the existing row: it stops the statement and
  // surfaces as an exception.
  @Override
  public void insertRemoveLog(final IMGroupMemberKickoutLog log) {
    DBUtil.performBlocking(db, false, true, (connection) -> {
      insertAdapter.insert(connection, log);
      return null;
    });
  }

  @Override
  public List<IMGroupMemberKickoutLog> getAllRemoveLogs() {
    // Uses a read-only connection with no transaction. The query has no ORDER BY, so rows come
    // back in whatever order SQLite yields them. An empty table gives an empty list, not null.
    return DBUtil.performBlocking(db, true, false, (connection) -> {
      final SQLiteStatement statement = connection.prepare("SELECT * FROM imgroup_member_kickout_log");
      try {
        // Columns are looked up by name because SELECT * fixes no order. A missing column throws
        // here, before any row is read.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
        final int _columnIndexOfDate = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "date");
        final int _columnIndexOfGroupId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "group_id");
        final int _columnIndexOfAdminId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "admin_id");
        final int _columnIndexOfAdminUsername = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "admin_username");
        final int _columnIndexOfAdminAvatar = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "admin_avatar");
        final int _columnIndexOfPlayerId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "player_id");
        final int _columnIndexOfPlayerUsername = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "player_username");
        final int _columnIndexOfPlayerAvatar = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "player_avatar");
        final List<IMGroupMemberKickoutLog> _result = new ArrayList<IMGroupMemberKickoutLog>();
        while (statement.step()) {
          final int _tmpId;
          // Integer columns are narrowed from long to int, so only values within int range come
          // back unchanged. The date is kept as a long.
          _tmpId = (int) (statement.getLong(_columnIndexOfId));
          final long _tmpDate;
          _tmpDate = statement.getLong(_columnIndexOfDate);
          final int _tmpGroupId;
          _tmpGroupId = (int) (statement.getLong(_columnIndexOfGroupId));
          final int _tmpAdminId;
          _tmpAdminId = (int) (statement.getLong(_columnIndexOfAdminId));
          final String _tmpAdminUsername;
          // A stored NULL comes back as a null field, mirroring how bind writes null strings.
          if (statement.isNull(_columnIndexOfAdminUsername)) {
            _tmpAdminUsername = null;
          } else {
            _tmpAdminUsername = statement.getText(_columnIndexOfAdminUsername);
          }
          final String _tmpAdminAvatar;
          if (statement.isNull(_columnIndexOfAdminAvatar)) {
            _tmpAdminAvatar = null;
          } else {
            _tmpAdminAvatar = statement.getText(_columnIndexOfAdminAvatar);
          }
          final int _tmpPlayerId;
          _tmpPlayerId = (int) (statement.getLong(_columnIndexOfPlayerId));
          final String _tmpPlayerUsername;
          if (statement.isNull(_columnIndexOfPlayerUsername)) {
            _tmpPlayerUsername = null;
          } else {
            _tmpPlayerUsername = statement.getText(_columnIndexOfPlayerUsername);
          }
          final String _tmpPlayerAvatar;
          if (statement.isNull(_columnIndexOfPlayerAvatar)) {
            _tmpPlayerAvatar = null;
          } else {
            _tmpPlayerAvatar = statement.getText(_columnIndexOfPlayerAvatar);
          }
          // The arguments are positional and follow the entity's order, with date second.
          // Reordering the entity's constructor requires changing this call to match.
          final IMGroupMemberKickoutLog _item = new IMGroupMemberKickoutLog(_tmpId,_tmpDate,_tmpGroupId,_tmpAdminId,_tmpAdminUsername,_tmpAdminAvatar,_tmpPlayerId,_tmpPlayerUsername,_tmpPlayerAvatar);
          _result.add(_item);
        }
        return _result;
      } finally {
        // Closing in finally releases the prepared statement even when a column lookup or a row
        // read throws.
        statement.close();
      }
    });
  }

  @Override
  public List<IMGroupMemberKickoutLog> getRemoveLogsByGroupId(final int groupId) {
    return DBUtil.performBlocking(db, true, false, (connection) -> {
      // Uses the same row mapping as getAllRemoveLogs, restricted to one group. A group with no
      // logs gives an empty list.
      final SQLiteStatement statement = connection.prepare("SELECT * FROM imgroup_member_kickout_log WHERE group_id = ?");
      try {
        int _argIndex = 1;
        // The single placeholder is index 1, and groupId is widened to long for binding.
        statement.bindLong(_argIndex, groupId);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
        final int _columnIndexOfDate = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "date");
        final int _columnIndexOfGroupId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "group_id");
        final int _columnIndexOfAdminId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "admin_id");
        final int _columnIndexOfAdminUsername = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "admin_username");
        final int _columnIndexOfAdminAvatar = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "admin_avatar");
        final int _columnIndexOfPlayerId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "player_id");
        final int _columnIndexOfPlayerUsername = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "player_username");
        final int _columnIndexOfPlayerAvatar = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "player_avatar");
        final List<IMGroupMemberKickoutLog> _result = new ArrayList<IMGroupMemberKickoutLog>();
        while (statement.step()) {
          final int _tmpId;
          _tmpId = (int) (statement.getLong(_columnIndexOfId));
          final long _tmpDate;
          _tmpDate = statement.getLong(_columnIndexOfDate);
          final int _tmpGroupId;
          _tmpGroupId = (int) (statement.getLong(_columnIndexOfGroupId));
          final int _tmpAdminId;
          _tmpAdminId = (int) (statement.getLong(_columnIndexOfAdminId));
          final String _tmpAdminUsername;
          if (statement.isNull(_columnIndexOfAdminUsername)) {
            _tmpAdminUsername = null;
          } else {
            _tmpAdminUsername = statement.getText(_columnIndexOfAdminUsername);
          }
          final String _tmpAdminAvatar;
          if (statement.isNull(_columnIndexOfAdminAvatar)) {
            _tmpAdminAvatar = null;
          } else {
            _tmpAdminAvatar = statement.getText(_columnIndexOfAdminAvatar);
          }
          final int _tmpPlayerId;
          _tmpPlayerId = (int) (statement.getLong(_columnIndexOfPlayerId));
          final String _tmpPlayerUsername;
          if (statement.isNull(_columnIndexOfPlayerUsername)) {
            _tmpPlayerUsername = null;
          } else {
            _tmpPlayerUsername = statement.getText(_columnIndexOfPlayerUsername);
          }
          final String _tmpPlayerAvatar;
          if (statement.isNull(_columnIndexOfPlayerAvatar)) {
            _tmpPlayerAvatar = null;
          } else {
            _tmpPlayerAvatar = statement.getText(_columnIndexOfPlayerAvatar);
          }
          final IMGroupMemberKickoutLog _item = new IMGroupMemberKickoutLog(_tmpId,_tmpDate,_tmpGroupId,_tmpAdminId,_tmpAdminUsername,_tmpAdminAvatar,_tmpPlayerId,_tmpPlayerUsername,_tmpPlayerAvatar);
          _result.add(_item);
        }
        return _result;
      } finally {
        statement.close();
      }
    });
  }

  // Reports no type converters, since every field maps directly to an SQLite integer or text
  // value.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
