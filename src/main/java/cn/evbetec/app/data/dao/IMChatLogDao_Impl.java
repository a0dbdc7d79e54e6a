/*
 * Stores and reads chat log rows in the SQLite table imchat_log on behalf of the IMChatLogDao
 * interface, using a Room database. Every overridden DAO method hands a lambda to DBUtil, which
 * supplies a SQLiteConnection. Reads ask for a read-only connection without a transaction, and
 * writes ask for a writable connection inside one. Most reads delegate to static helpers that
 * prepare a statement, bind arguments by 1-based position, step through the rows and rebuild
 * IMChatLog objects column by column, closing the statement in a finally block. Whole-entity
 * insert, delete and update go through three adapters built once in the constructor. The delete
 * and update adapters match rows by cid.
 */
package cn.evbetec.app.data.dao;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.room.util.StringUtil;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;

import androidx.annotation.NonNull;

import cn.evbetec.app.data.entity.IMChatLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import androidx.sqlite.SQLiteStatement;
import androidx.sqlite.SQLiteConnection;

/**
 * Holds only the database handle and the three adapters, all set in the constructor and never
 * reassigned. Every statement the class uses is prepared inside the call that needs it and closed
 * before that call returns, so no statement outlives a call.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class IMChatLogDao_Impl implements IMChatLogDao {
  // Handed to DBUtil on every call so Room can choose a connection and, for writes, wrap the work
  // in a transaction; the static helpers never touch it and work only with the connection they are
  // given.
  private final RoomDatabase __db;

  // Writes a full row from an IMChatLog; used for both single and list inserts, and its bind order
  // must follow the twelve-column list in its query text.
  private final EntityInsertAdapter<IMChatLog> __insertAdapterOfIMChatLog;

  // Removes the row whose cid equals the entity's cid; no other field of the entity is read.
  private final EntityDeleteOrUpdateAdapter<IMChatLog> __deleteAdapterOfIMChatLog;

  // Overwrites all twelve columns of the row whose cid equals the entity's cid.
  private final EntityDeleteOrUpdateAdapter<IMChatLog> __updateAdapterOfIMChatLog;

  // Only builds the adapters; no SQL runs here, and each adapter's createQuery text is prepared on
  // the connection handed to it at each use.
  public IMChatLogDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfIMChatLog = new EntityInsertAdapter<IMChatLog>() {
      @Override
      @NonNull
      public String createQuery() {
        // OR REPLACE means a row that clashes with an existing row on a unique key, such as the
        // same cid, deletes the old row and inserts the new one, so re-inserting a log with a
        // known cid overwrites every column instead of throwing.
        return "INSERT OR REPLACE INTO `imchat_log` (`cid`,`system`,`type`,`fromid`,`id`,`timestamp`,`mine`,`content`,`username`,`avatar`,`is_revoke`,`timestamp_revoke`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final IMChatLog entity) {
        // Placeholder positions follow the column list in the query: 1 cid, 2 system, 3 type, 4
        // fromid, 5 id, 6 timestamp, 7 mine, 8 content, 9 username, 10 avatar, 11 is_revoke, 12
        // timestamp_revoke. Reordering one side without the other writes values into the wrong
        // columns.
        statement.bindLong(1, entity.getCid());
        // Booleans are stored as integers 1 and 0; the read loops below turn any non-zero value
        // back into true.
        final int _tmp = entity.getSystem() ? 1 : 0;
        statement.bindLong(2, _tmp);
        // bindText needs a real string, so a null type is written as SQL NULL; the readers later
        // check isNull and restore it as null.
        if (entity.getType() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getType());
        }
        // The int getters are widened to long for bindLong, so any int value, negative included,
        // is stored unchanged.
        statement.bindLong(4, entity.getFromid());
        statement.bindLong(5, entity.getId());
        statement.bindLong(6, entity.getTimestamp());
        final int _tmp_1 = entity.getMine() ? 1 : 0;
        statement.bindLong(7, _tmp_1);
        if (entity.getContent() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getContent());
        }
        if (entity.getUsername() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getUsername());
        }
        if (entity.getAvatar() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getAvatar());
        }
        // Revoke flag uses the same 1/0 encoding as system and mine, which is what
        // queryRevokeChatLogs and the filtered group queries compare against.
        final int _tmp_2 = entity.isRevoke() ? 1 : 0;
        statement.bindLong(11, _tmp_2);
        statement.bindLong(12, entity.getTimestampRevoke());
      }
    };
    this.__deleteAdapterOfIMChatLog = new EntityDeleteOrUpdateAdapter<IMChatLog>() {
      @Override
      @NonNull
      public String createQuery() {
        // Only the key is bound, so deleting an entity whose cid has no row changes nothing and
        // raises no error.
        return "DELETE FROM `imchat_log` WHERE `cid` = ?";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final IMChatLog entity) {
        statement.bindLong(1, entity.getCid());
      }
    };
    this.__updateAdapterOfIMChatLog = new EntityDeleteOrUpdateAdapter<IMChatLog>() {
      @Override
      @NonNull
      public String createQuery() {
        // OR ABORT makes a constraint conflict stop this statement, undo its own changes and
        // throw; cid is both set and matched, so it is written back to the value it already has.
        return "UPDATE OR ABORT `imchat_log` SET `cid` = ?,`system` = ?,`type` = ?,`fromid` = ?,`id` = ?,`timestamp` = ?,`mine` = ?,`content` = ?,`username` = ?,`avatar` = ?,`is_revoke` = ?,`timestamp_revoke` = ? WHERE `cid` = ?";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final IMChatLog entity) {
        // Positions 1 to 12 match the insert adapter's order exactly, so both bind methods must
        // change together.
        statement.bindLong(1, entity.getCid());
        final int _tmp = entity.getSystem() ? 1 : 0;
        statement.bindLong(2, _tmp);
        if (entity.getType() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getType());
        }
        statement.bindLong(4, entity.getFromid());
        statement.bindLong(5, entity.getId());
        statement.bindLong(6, entity.getTimestamp());
        final int _tmp_1 = entity.getMine() ? 1 : 0;
        statement.bindLong(7, _tmp_1);
        if (entity.getContent() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getContent());
        }
        if (entity.getUsername() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getUsername());
        }
        if (entity.getAvatar() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getAvatar());
        }
        final int _tmp_2 = entity.isRevoke() ? 1 : 0;
        statement.bindLong(11, _tmp_2);
        statement.bindLong(12, entity.getTimestampRevoke());
        // The thirteenth placeholder is the WHERE key and takes the same cid as position 1; when
        // no row has that cid the update affects zero rows and does not fail.
        statement.bindLong(13, entity.getCid());
      }
    };
  }

  // Runs the pattern through LIKE exactly as given: no wildcards are added, so the caller must
  // include % or _ itself. For example "%hi%" matches content "oh hi there", while "hi" matches
  // only content equal to "hi", ignoring ASCII case under SQLite's default LIKE. A null pattern
  // gives LIKE NULL, which is never true, so the list comes back empty.
  public static List<IMChatLog> queryChatLogsByContent(final String content,
      final SQLiteConnection _connection) {
    final SQLiteStatement _stmt = _connection.prepare("SELECT * FROM imchat_log WHERE content LIKE ?");
    try {
      // bindText needs a real string, so null goes through bindNull.
      if (content == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindText(1, content);
      }
      // Column positions are looked up by name once, before any row is read, so the physical
      // column order of the table does not matter; a missing column throws instead of reading the
      // wrong data.
      final int _cursorIndexOfCid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cid");
      final int _cursorIndexOfSystem = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "system");
      final int _cursorIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
      final int _cursorIndexOfFromid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fromid");
      final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
      final int _cursorIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
      final int _cursorIndexOfMine = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mine");
      final int _cursorIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
      final int _cursorIndexOfUsername = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "username");
      final int _cursorIndexOfAvatar = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "avatar");
      final int _cursorIndexOfIsRevoke = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_revoke");
      final int _cursorIndexOfTimestampRevoke = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp_revoke");
      // A fresh list is returned even when no row matches, so callers get an empty list, never
      // null.
      final List<IMChatLog> _result = new ArrayList<IMChatLog>();
      // step() advances one row and returns false after the last one, ending the loop.
      while (_stmt.step()) {
        // Integer columns come back as long and are narrowed to int, which keeps only the low 32
        // bits; a stored value beyond the int range would wrap.
        final int _tmpCid = (int) _stmt.getLong(_cursorIndexOfCid);
        // Any non-zero stored value reads as true, mirroring the 1/0 written by the adapters.
        final boolean _tmpSystem = (int) _stmt.getLong(_cursorIndexOfSystem) != 0;
        // The isNull check comes first so a NULL column becomes a Java null rather than whatever
        // getText returns for NULL.
        final String _tmpType = _stmt.isNull(_cursorIndexOfType) ? null : _stmt.getText(_cursorIndexOfType);
        final int _tmpFromid = (int) _stmt.getLong(_cursorIndexOfFromid);
        final int _tmpId = (int) _stmt.getLong(_cursorIndexOfId);
        final long _tmpTimestamp = _stmt.getLong(_cursorIndexOfTimestamp);
        final boolean _tmpMine = (int) _stmt.getLong(_cursorIndexOfMine) != 0;
        final String _tmpContent = _stmt.isNull(_cursorIndexOfContent) ? null : _stmt.getText(_cursorIndexOfContent);
        final String _tmpUsername = _stmt.isNull(_cursorIndexOfUsername) ? null : _stmt.getText(_cursorIndexOfUsername);
        final String _tmpAvatar = _stmt.isNull(_cursorIndexOfAvatar) ? null : _stmt.getText(_cursorIndexOfAvatar);
        final boolean _tmpIsRevoke = (int) _stmt.getLong(_cursorIndexOfIsRevoke) != 0;
        final long _tmpTimestampRevoke = _stmt.getLong(_cursorIndexOfTimestampRevoke);
        // Constructor arguments must follow this exact order; cid, fromid and id are all ints, so
        // swapping two of them would still compile and silently mix up the fields.
        _result.add(new IMChatLog(_tmpCid,_tmpSystem,_tmpType,_tmpFromid,_tmpId,_tmpTimestamp,_tmpMine,_tmpContent,_tmpUsername,_tmpAvatar,_tmpIsRevoke,_tmpTimestampRevoke));
      }
      return _result;
    } finally {
      // Closing in finally releases the statement even when a bind, column lookup or step throws
      // partway through.
      _stmt.close();
    }
  }

  // Returns rows whose id column equals groupId, newest timestamp first, at most limit rows. For
  // example with timestamps 10, 30, 20 and 40 and limit 3, the list holds the rows stamped 40, 30
  // and 20. A limit of 0 gives an empty list, and rows with equal timestamps come back in no
  // guaranteed order.
  public static List<IMChatLog> queryLatestGroupChatLogs(final int groupId, final int limit,
      final SQLiteConnection _connection) {
    final SQLiteStatement _stmt = _connection.prepare("SELECT * FROM imchat_log WHERE id = ? ORDER BY timestamp DESC LIMIT ?");
    try {
      // Binds in placeholder order: the group id first, then the row cap for LIMIT.
      _stmt.bindLong(1, groupId);
      _stmt.bindLong(2, limit);
      final int _cursorIndexOfCid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cid");
      final int _cursorIndexOfSystem = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "system");
      final int _cursorIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
      final int _cursorIndexOfFromid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fromid");
      final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
      final int _cursorIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
      final int _cursorIndexOfMine = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mine");
      final int _cursorIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
      final int _cursorIndexOfUsername = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "username");
      final int _cursorIndexOfAvatar = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "avatar");
      final int _cursorIndexOfIsRevoke = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_revoke");
      final int _cursorIndexOfTimestampRevoke = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp_revoke");
      final List<IMChatLog> _result = new ArrayList<IMChatLog>();
      while (_stmt.step()) {
        final int _tmpCid = (int) _stmt.getLong(_cursorIndexOfCid);
        final boolean _tmpSystem = (int) _stmt.getLong(_cursorIndexOfSystem) != 0;
        final String _tmpType = _stmt.isNull(_cursorIndexOfType) ? null : _stmt.getText(_cursorIndexOfType);
        final int _tmpFromid = (int) _stmt.getLong(_cursorIndexOfFromid);
        final int _tmpId = (int) _stmt.getLong(_cursorIndexOfId);
        final long _tmpTimestamp = _stmt.getLong(_cursorIndexOfTimestamp);
        final boolean _tmpMine = (int) _stmt.getLong(_cursorIndexOfMine) != 0;
        final String _tmpContent = _stmt.isNull(_cursorIndexOfContent) ? null : _stmt.getText(_cursorIndexOfContent);
        final String _tmpUsername = _stmt.isNull(_cursorIndexOfUsername) ? null : _stmt.getText(_cursorIndexOfUsername);
        final String _tmpAvatar = _stmt.isNull(_cursorIndexOfAvatar) ? null : _stmt.getText(_cursorIndexOfAvatar);
        final boolean _tmpIsRevoke = (int) _stmt.getLong(_cursorIndexOfIsRevoke) != 0;
        final long _tmpTimestampRevoke = _stmt.getLong(_cursorIndexOfTimestampRevoke);
        _result.add(new IMChatLog(_tmpCid,_tmpSystem,_tmpType,_tmpFromid,_tmpId,_tmpTimestamp,_tmpMine,_tmpContent,_tmpUsername,_tmpAvatar,_tmpIsRevoke,_tmpTimestampRevoke));
      }
      return _result;
    } finally {
      _stmt.close();
    }
  }

  // No WHERE and no ORDER BY, so every row in the table is read into memory and the order is
  // whatever SQLite yields.
  public static List<IMChatLog> queryAllChatLogs(final SQLiteConnection _connection) {
    final SQLiteStatement _stmt = _connection.prepare("SELECT * FROM imchat_log");
    try {
      final int _cursorIndexOfCid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cid");
      final int _cursorIndexOfSystem = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "system");
      final int _cursorIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
      final int _cursorIndexOfFromid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fromid");
      final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
      final int _cursorIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
      final int _cursorIndexOfMine = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mine");
      final int _cursorIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
      final int _cursorIndexOfUsername = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "username");
      final int _cursorIndexOfAvatar = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "avatar");
      final int _cursorIndexOfIsRevoke = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_revoke");
      final int _cursorIndexOfTimestampRevoke = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp_revoke");
      final List<IMChatLog> _result = new ArrayList<IMChatLog>();
      while (_stmt.step()) {
        final int _tmpCid = (int) _stmt.getLong(_cursorIndexOfCid);
        final boolean _tmpSystem = (int) _stmt.getLong(_cursorIndexOfSystem) != 0;
        final String _tmpType = _stmt.isNull(_cursorIndexOfType) ? null : _stmt.getText(_cursorIndexOfType);
        final int _tmpFromid = (int) _stmt.getLong(_cursorIndexOfFromid);
        final int _tmpId = (int) _stmt.getLong(_cursorIndexOfId);
        final long _tmpTimestamp = _stmt.getLong(_cursorIndexOfTimestamp);
        final boolean _tmpMine = (int) _stmt.getLong(_cursorIndexOfMine) != 0;
        final String _tmpContent = _stmt.isNull(_cursorIndexOfContent) ? null : _stmt.getText(_cursorIndexOfContent);
        final String _tmpUsername = _stmt.isNull(_cursorIndexOfUsername) ? null : _stmt.getText(_cursorIndexOfUsername);
        final String _tmpAvatar = _stmt.isNull(_cursorIndexOfAvatar) ? null : _stmt.getText(_cursorIndexOfAvatar);
        final boolean _tmpIsRevoke = (int) _stmt.getLong(_cursorIndexOfIsRevoke) != 0;
        final long _tmpTimestampRevoke = _stmt.getLong(_cursorIndexOfTimestampRevoke);
        _result.add(new IMChatLog(_tmpCid,_tmpSystem,_tmpType,_tmpFromid,_tmpId,_tmpTimestamp,_tmpMine,_tmpContent,_tmpUsername,_tmpAvatar,_tmpIsRevoke,_tmpTimestampRevoke));
      }
      return _result;
    } finally {
      _stmt.close();
    }
  }

  // Compares against the stored integer, so it matches rows holding exactly 1 or 0; every write in
  // this class stores those two values.
  public static List<IMChatLog> queryChatLogsBySystem(final boolean isSystem,
      final SQLiteConnection _connection) {
    final SQLiteStatement _stmt = _connection.prepare("SELECT * FROM imchat_log WHERE system = ?");
    // The boolean is turned into 1 or 0 before the try, since the conversion cannot fail and the
    // statement still needs closing afterward.
    final int _tmp = isSystem ? 1 : 0;
    try {
      _stmt.bindLong(1, _tmp);
      final int _cursorIndexOfCid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cid");
      final int _cursorIndexOfSystem = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "system");
      final int _cursorIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
      final int _cursorIndexOfFromid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fromid");
      final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
      final int _cursorIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
      final int _cursorIndexOfMine = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mine");
      final int _cursorIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
      final int _cursorIndexOfUsername = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "username");
      final int _cursorIndexOfAvatar = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "avatar");
      final int _cursorIndexOfIsRevoke = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_revoke");
      final int _cursorIndexOfTimestampRevoke = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp_revoke");
      final List<IMChatLog> _result = new ArrayList<IMChatLog>();
      while (_stmt.step()) {
        final int _tmpCid = (int) _stmt.getLong(_cursorIndexOfCid);
        final boolean _tmpSystem = (int) _stmt.getLong(_cursorIndexOfSystem) != 0;
        final String _tmpType = _stmt.isNull(_cursorIndexOfType) ? null : _stmt.getText(_cursorIndexOfType);
        final int _tmpFromid = (int) _stmt.getLong(_cursorIndexOfFromid);
        final int _tmpId = (int) _stmt.getLong(_cursorIndexOfId);
        final long _tmpTimestamp = _stmt.getLong(_cursorIndexOfTimestamp);
        final boolean _tmpMine = (int) _stmt.getLong(_cursorIndexOfMine) != 0;
        final String _tmpContent = _stmt.isNull(_cursorIndexOfContent) ? null : _stmt.getText(_cursorIndexOfContent);
        final String _tmpUsername = _stmt.isNull(_cursorIndexOfUsername) ? null : _stmt.getText(_cursorIndexOfUsername);
        final String _tmpAvatar = _stmt.isNull(_cursorIndexOfAvatar) ? null : _stmt.getText(_cursorIndexOfAvatar);
        final boolean _tmpIsRevoke = (int) _stmt.getLong(_cursorIndexOfIsRevoke) != 0;
        final long _tmpTimestampRevoke = _stmt.getLong(_cursorIndexOfTimestampRevoke);
        _result.add(new IMChatLog(_tmpCid,_tmpSystem,_tmpType,_tmpFromid,_tmpId,_tmpTimestamp,_tmpMine,_tmpContent,_tmpUsername,_tmpAvatar,_tmpIsRevoke,_tmpTimestampRevoke));
      }
      return _result;
    } finally {
      _stmt.close();
    }
  }

  // BETWEEN includes both ends, so a range of 100 to 200 keeps rows stamped exactly 100 and
  // exactly 200; a start greater than the end matches nothing. Results carry no ORDER BY.
  public static List<IMChatLog> queryChatLogsBetweenTime(final long startTime, final long endTime,
      final SQLiteConnection _connection) {
    final SQLiteStatement _stmt = _connection.prepare("SELECT * FROM imchat_log WHERE timestamp BETWEEN ? AND ?");
    try {
      _stmt.bindLong(1, startTime);
      _stmt.bindLong(2, endTime);
      final int _cursorIndexOfCid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cid");
      final int _cursorIndexOfSystem = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "system");
      final int _cursorIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
      final int _cursorIndexOfFromid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fromid");
      final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
      final int _cursorIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
      final int _cursorIndexOfMine = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mine");
      final int _cursorIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
      final int _cursorIndexOfUsername = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "username");
      final int _cursorIndexOfAvatar = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "avatar");
      final int _cursorIndexOfIsRevoke = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_revoke");
      final int _cursorIndexOfTimestampRevoke = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp_revoke");
      final List<IMChatLog> _result = new ArrayList<IMChatLog>();
      while (_stmt.step()) {
        final int _tmpCid = (int) _stmt.getLong(_cursorIndexOfCid);
        final boolean _tmpSystem = (int) _stmt.getLong(_cursorIndexOfSystem) != 0;
        final String _tmpType = _stmt.isNull(_cursorIndexOfType) ? null : _stmt.getText(_cursorIndexOfType);
        final int _tmpFromid = (int) _stmt.getLong(_cursorIndexOfFromid);
        final int _tmpId = (int) _stmt.getLong(_cursorIndexOfId);
        final long _tmpTimestamp = _stmt.getLong(_cursorIndexOfTimestamp);
        final boolean _tmpMine = (int) _stmt.getLong(_cursorIndexOfMine) != 0;
        final String _tmpContent = _stmt.isNull(_cursorIndexOfContent) ? null : _stmt.getText(_cursorIndexOfContent);
        final String _tmpUsername = _stmt.isNull(_cursorIndexOfUsername) ? null : _stmt.getText(_cursorIndexOfUsername);
        final String _tmpAvatar = _stmt.isNull(_cursorIndexOfAvatar) ? null : _stmt.getText(_cursorIndexOfAvatar);
        final boolean _tmpIsRevoke = (int) _stmt.getLong(_cursorIndexOfIsRevoke) != 0;
        final long _tmpTimestampRevoke = _stmt.getLong(_cursorIndexOfTimestampRevoke);
        _result.add(new IMChatLog(_tmpCid,_tmpSystem,_tmpType,_tmpFromid,_tmpId,_tmpTimestamp,_tmpMine,_tmpContent,_tmpUsername,_tmpAvatar,_tmpIsRevoke,_tmpTimestampRevoke));
      }
      return _result;
    } finally {
      _stmt.close();
    }
  }

  // Both columns must match, so only rows with fromid equal to fromId and id equal to toId are
  // returned, oldest first; rows where the two ids appear the other way round are left out.
  public static List<IMChatLog> queryChatLogsByIds(final int fromId, final int toId,
      final SQLiteConnection _connection) {
    final SQLiteStatement _stmt = _connection.prepare("SELECT * FROM imchat_log WHERE fromid = ?  AND id = ? ORDER BY timestamp ASC");
    try {
      // fromId fills the first placeholder and toId the second, matching the order in the WHERE
      // clause.
      _stmt.bindLong(1, fromId);
      _stmt.bindLong(2, toId);
      final int _cursorIndexOfCid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cid");
      final int _cursorIndexOfSystem = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "system");
      final int _cursorIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
      final int _cursorIndexOfFromid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fromid");
      final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
      final int _cursorIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
      final int _cursorIndexOfMine = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mine");
      final int _cursorIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
      final int _cursorIndexOfUsername = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "username");
      final int _cursorIndexOfAvatar = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "avatar");
      final int _cursorIndexOfIsRevoke = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_revoke");
      final int _cursorIndexOfTimestampRevoke = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp_revoke");
      final List<IMChatLog> _result = new ArrayList<IMChatLog>();
      while (_stmt.step()) {
        final int _tmpCid = (int) _stmt.getLong(_cursorIndexOfCid);
        final boolean _tmpSystem = (int) _stmt.getLong(_cursorIndexOfSystem) != 0;
        final String _tmpType = _stmt.isNull(_cursorIndexOfType) ? null : _stmt.getText(_cursorIndexOfType);
        final int _tmpFromid = (int) _stmt.getLong(_cursorIndexOfFromid);
        final int _tmpId = (int) _stmt.getLong(_cursorIndexOfId);
        final long _tmpTimestamp = _stmt.getLong(_cursorIndexOfTimestamp);
        final boolean _tmpMine = (int) _stmt.getLong(_cursorIndexOfMine) != 0;
        final String _tmpContent = _stmt.isNull(_cursorIndexOfContent) ? null : _stmt.getText(_cursorIndexOfContent);
        final String _tmpUsername = _stmt.isNull(_cursorIndexOfUsername) ? null : _stmt.getText(_cursorIndexOfUsername);
        final String _tmpAvatar = _stmt.isNull(_cursorIndexOfAvatar) ? null : _stmt.getText(_cursorIndexOfAvatar);
        final boolean _tmpIsRevoke = (int) _stmt.getLong(_cursorIndexOfIsRevoke) != 0;
        final long _tmpTimestampRevoke = _stmt.getLong(_cursorIndexOfTimestampRevoke);
        _result.add(new IMChatLog(_tmpCid,_tmpSystem,_tmpType,_tmpFromid,_tmpId,_tmpTimestamp,_tmpMine,_tmpContent,_tmpUsername,_tmpAvatar,_tmpIsRevoke,_tmpTimestampRevoke));
      }
      return _result;
    } finally {
      _stmt.close();
    }
  }

  // Username is matched with LIKE exactly as passed, with the same wildcard and null rules as
  // queryChatLogsByContent.
  public static List<IMChatLog> queryChatLogsByUsername(final String username,
      final SQLiteConnection _connection) {
    final SQLiteStatement _stmt = _connection.prepare("SELECT * FROM imchat_log WHERE username LIKE ?");
    try {
      if (username == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindText(1, username);
      }
      final int _cursorIndexOfCid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cid");
      final int _cursorIndexOfSystem = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "system");
      final int _cursorIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
      final int _cursorIndexOfFromid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fromid");
      final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
      final int _cursorIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
      final int _cursorIndexOfMine = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mine");
      final int _cursorIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
      final int _cursorIndexOfUsername = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "username");
      final int _cursorIndexOfAvatar = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "avatar");
      final int _cursorIndexOfIsRevoke = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_revoke");
      final int _cursorIndexOfTimestampRevoke = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp_revoke");
      final List<IMChatLog> _result = new ArrayList<IMChatLog>();
      while (_stmt.step()) {
        final int _tmpCid = (int) _stmt.getLong(_cursorIndexOfCid);
        final boolean _tmpSystem = (int) _stmt.getLong(_cursorIndexOfSystem) != 0;
        final String _tmpType = _stmt.isNull(_cursorIndexOfType) ? null : _stmt.getText(_cursorIndexOfType);
        final int _tmpFromid = (int) _stmt.getLong(_cursorIndexOfFromid);
        final int _tmpId = (int) _stmt.getLong(_cursorIndexOfId);
        final long _tmpTimestamp = _stmt.getLong(_cursorIndexOfTimestamp);
        final boolean _tmpMine = (int) _stmt.getLong(_cursorIndexOfMine) != 0;
        final String _tmpContent = _stmt.isNull(_cursorIndexOfContent) ? null : _stmt.getText(_cursorIndexOfContent);
        final String _tmpUsername = _stmt.isNull(_cursorIndexOfUsername) ? null : _stmt.getText(_cursorIndexOfUsername);
        final String _tmpAvatar = _stmt.isNull(_cursorIndexOfAvatar) ? null : _stmt.getText(_cursorIndexOfAvatar);
        final boolean _tmpIsRevoke = (int) _stmt.getLong(_cursorIndexOfIsRevoke) != 0;
        final long _tmpTimestampRevoke = _stmt.getLong(_cursorIndexOfTimestampRevoke);
        _result.add(new IMChatLog(_tmpCid,_tmpSystem,_tmpType,_tmpFromid,_tmpId,_tmpTimestamp,_tmpMine,_tmpContent,_tmpUsername,_tmpAvatar,_tmpIsRevoke,_tmpTimestampRevoke));
      }
      return _result;
    } finally {
      _stmt.close();
    }
  }

  // Runs the SQL text built by getGroupChatLogsPagedFiltered. Its placeholders are laid out as the
  // group id at 1, one placeholder per excluded id from 2, then limit and offset. excludeCount
  // must equal the number of elements in excludeIds, or the limit and offset land on the wrong
  // positions.
  public static List<IMChatLog> queryGroupChatLogsPagedFiltered(final String sql, final int groupId,
      final List<Integer> excludeIds, final int excludeCount, final int limit, final int offset,
      final SQLiteConnection _connection) {
    final SQLiteStatement _stmt = _connection.prepare(sql);
    try {
      // Position 1 is the id = ? test that comes first in the built query.
      _stmt.bindLong(1, groupId);
      // Excluded ids are bound in iteration order, starting right after the group id.
      final Iterator<Integer> _iterator = excludeIds.iterator();
      int _argIndex = 2;
      while (_iterator.hasNext()) {
        final Integer _item = _iterator.next();
        // A null element is bound as NULL. SQL's NOT IN then yields unknown instead of true for
        // every row not otherwise excluded, so such a list filters out all rows.
        if (_item == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, _item.intValue());
        }
        _argIndex++;
      }
      // limit and offset come after the group id and the excluded ids
      _stmt.bindLong(excludeCount + 2, limit);
      // Worked positions: with three excluded ids they fill 2, 3 and 4, limit goes to 3 + 2 = 5
      // and offset to 3 + 3 = 6. With an empty list, limit is at 2 and offset at 3.
      _stmt.bindLong(excludeCount + 3, offset);
      final int _cursorIndexOfCid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cid");
      final int _cursorIndexOfSystem = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "system");
      final int _cursorIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
      final int _cursorIndexOfFromid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fromid");
      final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
      final int _cursorIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
      final int _cursorIndexOfMine = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mine");
      final int _cursorIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
      final int _cursorIndexOfUsername = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "username");
      final int _cursorIndexOfAvatar = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "avatar");
      final int _cursorIndexOfIsRevoke = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_revoke");
      final int _cursorIndexOfTimestampRevoke = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp_revoke");
      final List<IMChatLog> _result = new ArrayList<IMChatLog>();
      while (_stmt.step()) {
        final int _tmpCid = (int) _stmt.getLong(_cursorIndexOfCid);
        final boolean _tmpSystem = (int) _stmt.getLong(_cursorIndexOfSystem) != 0;
        final String _tmpType = _stmt.isNull(_cursorIndexOfType) ? null : _stmt.getText(_cursorIndexOfType);
        final int _tmpFromid = (int) _stmt.getLong(_cursorIndexOfFromid);
        final int _tmpId = (int) _stmt.getLong(_cursorIndexOfId);
        final long _tmpTimestamp = _stmt.getLong(_cursorIndexOfTimestamp);
        final boolean _tmpMine = (int) _stmt.getLong(_cursorIndexOfMine) != 0;
        final String _tmpContent = _stmt.isNull(_cursorIndexOfContent) ? null : _stmt.getText(_cursorIndexOfContent);
        final String _tmpUsername = _stmt.isNull(_cursorIndexOfUsername) ? null : _stmt.getText(_cursorIndexOfUsername);
        final String _tmpAvatar = _stmt.isNull(_cursorIndexOfAvatar) ? null : _stmt.getText(_cursorIndexOfAvatar);
        final boolean _tmpIsRevoke = (int) _stmt.getLong(_cursorIndexOfIsRevoke) != 0;
        final long _tmpTimestampRevoke = _stmt.getLong(_cursorIndexOfTimestampRevoke);
        _result.add(new IMChatLog(_tmpCid,_tmpSystem,_tmpType,_tmpFromid,_tmpId,_tmpTimestamp,_tmpMine,_tmpContent,_tmpUsername,_tmpAvatar,_tmpIsRevoke,_tmpTimestampRevoke));
      }
      return _result;
    } finally {
      _stmt.close();
    }
  }

  // Returns every row whose id column equals groupId, oldest timestamp first, which suits showing
  // a whole conversation in reading order.
  public static List<IMChatLog> queryChatLogsByGroupId(final int groupId,
      final SQLiteConnection _connection) {
    final SQLiteStatement _stmt = _connection.prepare("SELECT * FROM imchat_log WHERE id = ? ORDER BY timestamp ASC");
    try {
      _stmt.bindLong(1, groupId);
      final int _cursorIndexOfCid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cid");
      final int _cursorIndexOfSystem = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "system");
      final int _cursorIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
      final int _cursorIndexOfFromid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fromid");
      final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
      final int _cursorIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
      final int _cursorIndexOfMine = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mine");
      final int _cursorIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
      final int _cursorIndexOfUsername = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "username");
      final int _cursorIndexOfAvatar = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "avatar");
      final int _cursorIndexOfIsRevoke = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_revoke");
      final int _cursorIndexOfTimestampRevoke = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp_revoke");
      final List<IMChatLog> _result = new ArrayList<IMChatLog>();
      while (_stmt.step()) {
        final int _tmpCid = (int) _stmt.getLong(_cursorIndexOfCid);
        final boolean _tmpSystem = (int) _stmt.getLong(_cursorIndexOfSystem) != 0;
        final String _tmpType = _stmt.isNull(_cursorIndexOfType) ? null : _stmt.getText(_cursorIndexOfType);
        final int _tmpFromid = (int) _stmt.getLong(_cursorIndexOfFromid);
        final int _tmpId = (int) _stmt.getLong(_cursorIndexOfId);
        final long _tmpTimestamp = _stmt.getLong(_cursorIndexOfTimestamp);
        final boolean _tmpMine = (int) _stmt.getLong(_cursorIndexOfMine) != 0;
        final String _tmpContent = _stmt.isNull(_cursorIndexOfContent) ? null : _stmt.getText(_cursorIndexOfContent);
        final String _tmpUsername = _stmt.isNull(_cursorIndexOfUsername) ? null : _stmt.getText(_cursorIndexOfUsername);
        final String _tmpAvatar = _stmt.isNull(_cursorIndexOfAvatar) ? null : _stmt.getText(_cursorIndexOfAvatar);
        final boolean _tmpIsRevoke = (int) _stmt.getLong(_cursorIndexOfIsRevoke) != 0;
        final long _tmpTimestampRevoke = _stmt.getLong(_cursorIndexOfTimestampRevoke);
        _result.add(new IMChatLog(_tmpCid,_tmpSystem,_tmpType,_tmpFromid,_tmpId,_tmpTimestamp,_tmpMine,_tmpContent,_tmpUsername,_tmpAvatar,_tmpIsRevoke,_tmpTimestampRevoke));
      }
      return _result;
    } finally {
      _stmt.close();
    }
  }

  // Uses the same id = ? filter as queryChatLogsByGroupId but without ORDER BY, so the rows come
  // back in no guaranteed order.
  public static List<IMChatLog> queryChatLogsByReceiverId(final int receiverId,
      final SQLiteConnection _connection) {
    final SQLiteStatement _stmt = _connection.prepare("SELECT * FROM imchat_log WHERE id = ?");
    try {
      _stmt.bindLong(1, receiverId);
      final int _cursorIndexOfCid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cid");
      final int _cursorIndexOfSystem = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "system");
      final int _cursorIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
      final int _cursorIndexOfFromid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fromid");
      final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
      final int _cursorIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
      final int _cursorIndexOfMine = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mine");
      final int _cursorIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
      final int _cursorIndexOfUsername = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "username");
      final int _cursorIndexOfAvatar = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "avatar");
      final int _cursorIndexOfIsRevoke = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_revoke");
      final int _cursorIndexOfTimestampRevoke = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp_revoke");
      final List<IMChatLog> _result = new ArrayList<IMChatLog>();
      while (_stmt.step()) {
        final int _tmpCid = (int) _stmt.getLong(_cursorIndexOfCid);
        final boolean _tmpSystem = (int) _stmt.getLong(_cursorIndexOfSystem) != 0;
        final String _tmpType = _stmt.isNull(_cursorIndexOfType) ? null : _stmt.getText(_cursorIndexOfType);
        final int _tmpFromid = (int) _stmt.getLong(_cursorIndexOfFromid);
        final int _tmpId = (int) _stmt.getLong(_cursorIndexOfId);
        final long _tmpTimestamp = _stmt.getLong(_cursorIndexOfTimestamp);
        final boolean _tmpMine = (int) _stmt.getLong(_cursorIndexOfMine) != 0;
        final String _tmpContent = _stmt.isNull(_cursorIndexOfContent) ? null : _stmt.getText(_cursorIndexOfContent);
        final String _tmpUsername = _stmt.isNull(_cursorIndexOfUsername) ? null : _stmt.getText(_cursorIndexOfUsername);
        final String _tmpAvatar = _stmt.isNull(_cursorIndexOfAvatar) ? null : _stmt.getText(_cursorIndexOfAvatar);
        final boolean _tmpIsRevoke = (int) _stmt.getLong(_cursorIndexOfIsRevoke) != 0;
        final long _tmpTimestampRevoke = _stmt.getLong(_cursorIndexOfTimestampRevoke);
        _result.add(new IMChatLog(_tmpCid,_tmpSystem,_tmpType,_tmpFromid,_tmpId,_tmpTimestamp,_tmpMine,_tmpContent,_tmpUsername,_tmpAvatar,_tmpIsRevoke,_tmpTimestampRevoke));
      }
      return _result;
    } finally {
      _stmt.close();
    }
  }

  // Avatar is matched with LIKE as passed: the caller supplies any wildcards, and a null value
  // yields no rows.
  public static List<IMChatLog> queryChatLogsByAvatar(final String avatar,
      final SQLiteConnection _connection) {
    final SQLiteStatement _stmt = _connection.prepare("SELECT * FROM imchat_log WHERE avatar LIKE ?");
    try {
      if (avatar == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindText(1, avatar);
      }
      final int _cursorIndexOfCid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cid");
      final int _cursorIndexOfSystem = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "system");
      final int _cursorIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
      final int _cursorIndexOfFromid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fromid");
      final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
      final int _cursorIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
      final int _cursorIndexOfMine = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mine");
      final int _cursorIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
      final int _cursorIndexOfUsername = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "username");
      final int _cursorIndexOfAvatar = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "avatar");
      final int _cursorIndexOfIsRevoke = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_revoke");
      final int _cursorIndexOfTimestampRevoke = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp_revoke");
      final List<IMChatLog> _result = new ArrayList<IMChatLog>();
      while (_stmt.step()) {
        final int _tmpCid = (int) _stmt.getLong(_cursorIndexOfCid);
        final boolean _tmpSystem = (int) _stmt.getLong(_cursorIndexOfSystem) != 0;
        final String _tmpType = _stmt.isNull(_cursorIndexOfType) ? null : _stmt.getText(_cursorIndexOfType);
        final int _tmpFromid = (int) _stmt.getLong(_cursorIndexOfFromid);
        final int _tmpId = (int) _stmt.getLong(_cursorIndexOfId);
        final long _tmpTimestamp = _stmt.getLong(_cursorIndexOfTimestamp);
        final boolean _tmpMine = (int) _stmt.getLong(_cursorIndexOfMine) != 0;
        final String _tmpContent = _stmt.isNull(_cursorIndexOfContent) ? null : _stmt.getText(_cursorIndexOfContent);
        final String _tmpUsername = _stmt.isNull(_cursorIndexOfUsername) ? null : _stmt.getText(_cursorIndexOfUsername);
        final String _tmpAvatar = _stmt.isNull(_cursorIndexOfAvatar) ? null : _stmt.getText(_cursorIndexOfAvatar);
        final boolean _tmpIsRevoke = (int) _stmt.getLong(_cursorIndexOfIsRevoke) != 0;
        final long _tmpTimestampRevoke = _stmt.getLong(_cursorIndexOfTimestampRevoke);
        _result.add(new IMChatLog(_tmpCid,_tmpSystem,_tmpType,_tmpFromid,_tmpId,_tmpTimestamp,_tmpMine,_tmpContent,_tmpUsername,_tmpAvatar,_tmpIsRevoke,_tmpTimestampRevoke));
      }
      return _result;
    } finally {
      _stmt.close();
    }
  }

  // Uses =, not LIKE, so the value must match exactly. A null type becomes = NULL, which is never
  // true, so rows with NULL type cannot be fetched this way.
  public static List<IMChatLog> queryChatLogsByType(final String type,
      final SQLiteConnection _connection) {
    final SQLiteStatement _stmt = _connection.prepare("SELECT * FROM imchat_log WHERE type = ?");
    try {
      if (type == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindText(1, type);
      }
      final int _cursorIndexOfCid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cid");
      final int _cursorIndexOfSystem = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "system");
      final int _cursorIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
      final int _cursorIndexOfFromid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fromid");
      final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
      final int _cursorIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
      final int _cursorIndexOfMine = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mine");
      final int _cursorIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
      final int _cursorIndexOfUsername = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "username");
      final int _cursorIndexOfAvatar = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "avatar");
      final int _cursorIndexOfIsRevoke = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_revoke");
      final int _cursorIndexOfTimestampRevoke = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp_revoke");
      final List<IMChatLog> _result = new ArrayList<IMChatLog>();
      while (_stmt.step()) {
        final int _tmpCid = (int) _stmt.getLong(_cursorIndexOfCid);
        final boolean _tmpSystem = (int) _stmt.getLong(_cursorIndexOfSystem) != 0;
        final String _tmpType = _stmt.isNull(_cursorIndexOfType) ? null : _stmt.getText(_cursorIndexOfType);
        final int _tmpFromid = (int) _stmt.getLong(_cursorIndexOfFromid);
        final int _tmpId = (int) _stmt.getLong(_cursorIndexOfId);
        final long _tmpTimestamp = _stmt.getLong(_cursorIndexOfTimestamp);
        final boolean _tmpMine = (int) _stmt.getLong(_cursorIndexOfMine) != 0;
        final String _tmpContent = _stmt.isNull(_cursorIndexOfContent) ? null : _stmt.getText(_cursorIndexOfContent);
        final String _tmpUsername = _stmt.isNull(_cursorIndexOfUsername) ? null : _stmt.getText(_cursorIndexOfUsername);
        final String _tmpAvatar = _stmt.isNull(_cursorIndexOfAvatar) ? null : _stmt.getText(_cursorIndexOfAvatar);
        final boolean _tmpIsRevoke = (int) _stmt.getLong(_cursorIndexOfIsRevoke) != 0;
        final long _tmpTimestampRevoke = _stmt.getLong(_cursorIndexOfTimestampRevoke);
        _result.add(new IMChatLog(_tmpCid,_tmpSystem,_tmpType,_tmpFromid,_tmpId,_tmpTimestamp,_tmpMine,_tmpContent,_tmpUsername,_tmpAvatar,_tmpIsRevoke,_tmpTimestampRevoke));
      }
      return _result;
    } finally {
      _stmt.close();
    }
  }

  // Sets the revoke flag and revoke time on the single row with the given cid; a cid with no row
  // changes nothing. It returns null because its only caller, updateChatLogRevokeStatus, discards
  // the result.
  public static Object executeUpdateRevokeStatus(final boolean isRevoke, final long timestampRevoke,
      final int cid, final SQLiteConnection _connection) {
    final SQLiteStatement _stmt = _connection.prepare("UPDATE imchat_log SET is_revoke = ? , timestamp_revoke = ? WHERE cid = ?");
    // Stored as 1 or 0 so queryRevokeChatLogs, which tests is_revoke = 1, and the filtered group
    // queries, which test is_revoke = 0, see the change.
    final int _tmp = isRevoke ? 1 : 0;
    try {
      _stmt.bindLong(1, _tmp);
      _stmt.bindLong(2, timestampRevoke);
      _stmt.bindLong(3, cid);
      // One step runs the UPDATE; it produces no rows, so the return value of step is not needed.
      _stmt.step();
    } finally {
      _stmt.close();
    }
    return null;
  }

  // Returns every row whose fromid equals fromId, in no guaranteed order.
  public static List<IMChatLog> queryChatLogsBySenderId(final int fromId,
      final SQLiteConnection _connection) {
    final SQLiteStatement _stmt = _connection.prepare("SELECT * FROM imchat_log WHERE fromid = ?");
    try {
      _stmt.bindLong(1, fromId);
      final int _cursorIndexOfCid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cid");
      final int _cursorIndexOfSystem = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "system");
      final int _cursorIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
      final int _cursorIndexOfFromid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fromid");
      final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
      final int _cursorIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
      final int _cursorIndexOfMine = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mine");
      final int _cursorIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
      final int _cursorIndexOfUsername = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "username");
      final int _cursorIndexOfAvatar = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "avatar");
      final int _cursorIndexOfIsRevoke = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_revoke");
      final int _cursorIndexOfTimestampRevoke = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp_revoke");
      final List<IMChatLog> _result = new ArrayList<IMChatLog>();
      while (_stmt.step()) {
        final int _tmpCid = (int) _stmt.getLong(_cursorIndexOfCid);
        final boolean _tmpSystem = (int) _stmt.getLong(_cursorIndexOfSystem) != 0;
        final String _tmpType = _stmt.isNull(_cursorIndexOfType) ? null : _stmt.getText(_cursorIndexOfType);
        final int _tmpFromid = (int) _stmt.getLong(_cursorIndexOfFromid);
        final int _tmpId = (int) _stmt.getLong(_cursorIndexOfId);
        final long _tmpTimestamp = _stmt.getLong(_cursorIndexOfTimestamp);
        final boolean _tmpMine = (int) _stmt.getLong(_cursorIndexOfMine) != 0;
        final String _tmpContent = _stmt.isNull(_cursorIndexOfContent) ? null : _stmt.getText(_cursorIndexOfContent);
        final String _tmpUsername = _stmt.isNull(_cursorIndexOfUsername) ? null : _stmt.getText(_cursorIndexOfUsername);
        final String _tmpAvatar = _stmt.isNull(_cursorIndexOfAvatar) ? null : _stmt.getText(_cursorIndexOfAvatar);
        final boolean _tmpIsRevoke = (int) _stmt.getLong(_cursorIndexOfIsRevoke) != 0;
        final long _tmpTimestampRevoke = _stmt.getLong(_cursorIndexOfTimestampRevoke);
        _result.add(new IMChatLog(_tmpCid,_tmpSystem,_tmpType,_tmpFromid,_tmpId,_tmpTimestamp,_tmpMine,_tmpContent,_tmpUsername,_tmpAvatar,_tmpIsRevoke,_tmpTimestampRevoke));
      }
      return _result;
    } finally {
      _stmt.close();
    }
  }

  // Removes every row in the table in one statement. It returns Unit.INSTANCE so it can serve
  // directly as the result of the suspending deleteAllChatLogs block.
  public static Unit executeDeleteAll(final SQLiteConnection _connection) {
    final SQLiteStatement _stmt = _connection.prepare("DELETE FROM imchat_log");
    try {
      _stmt.step();
      return Unit.INSTANCE;
    } finally {
      _stmt.close();
    }
  }

  // Reads the row with the given cid and returns it, or null when none exists.
  public static IMChatLog queryChatLogById(final int cid, final SQLiteConnection _connection) {
    final SQLiteStatement _stmt = _connection.prepare("SELECT * FROM imchat_log WHERE cid = ?");
    try {
      _stmt.bindLong(1, cid);
      final int _cursorIndexOfCid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cid");
      final int _cursorIndexOfSystem = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "system");
      final int _cursorIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
      final int _cursorIndexOfFromid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fromid");
      final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
      final int _cursorIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
      final int _cursorIndexOfMine = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mine");
      final int _cursorIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
      final int _cursorIndexOfUsername = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "username");
      final int _cursorIndexOfAvatar = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "avatar");
      final int _cursorIndexOfIsRevoke = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_revoke");
      final int _cursorIndexOfTimestampRevoke = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp_revoke");
      final IMChatLog _result;
      // Only the first row is read. If no row matches, step returns false and the method falls
      // through to null rather than throwing.
      if (_stmt.step()) {
        final int _tmpCid = (int) _stmt.getLong(_cursorIndexOfCid);
        final boolean _tmpSystem = (int) _stmt.getLong(_cursorIndexOfSystem) != 0;
        final String _tmpType = _stmt.isNull(_cursorIndexOfType) ? null : _stmt.getText(_cursorIndexOfType);
        final int _tmpFromid = (int) _stmt.getLong(_cursorIndexOfFromid);
        final int _tmpId = (int) _stmt.getLong(_cursorIndexOfId);
        final long _tmpTimestamp = _stmt.getLong(_cursorIndexOfTimestamp);
        final boolean _tmpMine = (int) _stmt.getLong(_cursorIndexOfMine) != 0;
        final String _tmpContent = _stmt.isNull(_cursorIndexOfContent) ? null : _stmt.getText(_cursorIndexOfContent);
        final String _tmpUsername = _stmt.isNull(_cursorIndexOfUsername) ? null : _stmt.getText(_cursorIndexOfUsername);
        final String _tmpAvatar = _stmt.isNull(_cursorIndexOfAvatar) ? null : _stmt.getText(_cursorIndexOfAvatar);
        final boolean _tmpIsRevoke = (int) _stmt.getLong(_cursorIndexOfIsRevoke) != 0;
        final long _tmpTimestampRevoke = _stmt.getLong(_cursorIndexOfTimestampRevoke);
        _result = new IMChatLog(_tmpCid,_tmpSystem,_tmpType,_tmpFromid,_tmpId,_tmpTimestamp,_tmpMine,_tmpContent,_tmpUsername,_tmpAvatar,_tmpIsRevoke,_tmpTimestampRevoke);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _stmt.close();
    }
  }

  // The literal 1 matches the value every write in this class stores for a revoked log; rows are
  // returned in no guaranteed order.
  public static List<IMChatLog> queryRevokeChatLogs(final SQLiteConnection _connection) {
    final SQLiteStatement _stmt = _connection.prepare("SELECT * FROM imchat_log WHERE is_revoke = 1");
    try {
      final int _cursorIndexOfCid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cid");
      final int _cursorIndexOfSystem = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "system");
      final int _cursorIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
      final int _cursorIndexOfFromid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fromid");
      final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
      final int _cursorIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
      final int _cursorIndexOfMine = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mine");
      final int _cursorIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
      final int _cursorIndexOfUsername = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "username");
      final int _cursorIndexOfAvatar = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "avatar");
      final int _cursorIndexOfIsRevoke = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_revoke");
      final int _cursorIndexOfTimestampRevoke = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp_revoke");
      final List<IMChatLog> _result = new ArrayList<IMChatLog>();
      while (_stmt.step()) {
        final int _tmpCid = (int) _stmt.getLong(_cursorIndexOfCid);
        final boolean _tmpSystem = (int) _stmt.getLong(_cursorIndexOfSystem) != 0;
        final String _tmpType = _stmt.isNull(_cursorIndexOfType) ? null : _stmt.getText(_cursorIndexOfType);
        final int _tmpFromid = (int) _stmt.getLong(_cursorIndexOfFromid);
        final int _tmpId = (int) _stmt.getLong(_cursorIndexOfId);
        final long _tmpTimestamp = _stmt.getLong(_cursorIndexOfTimestamp);
        final boolean _tmpMine = (int) _stmt.getLong(_cursorIndexOfMine) != 0;
        final String _tmpContent = _stmt.isNull(_cursorIndexOfContent) ? null : _stmt.getText(_cursorIndexOfContent);
        final String _tmpUsername = _stmt.isNull(_cursorIndexOfUsername) ? null : _stmt.getText(_cursorIndexOfUsername);
        final String _tmpAvatar = _stmt.isNull(_cursorIndexOfAvatar) ? null : _stmt.getText(_cursorIndexOfAvatar);
        final boolean _tmpIsRevoke = (int) _stmt.getLong(_cursorIndexOfIsRevoke) != 0;
        final long _tmpTimestampRevoke = _stmt.getLong(_cursorIndexOfTimestampRevoke);
        _result.add(new IMChatLog(_tmpCid,_tmpSystem,_tmpType,_tmpFromid,_tmpId,_tmpTimestamp,_tmpMine,_tmpContent,_tmpUsername,_tmpAvatar,_tmpIsRevoke,_tmpTimestampRevoke));
      }
      return _result;
    } finally {
      _stmt.close();
    }
  }

  // One page of a group's rows, newest first. For example limit 20 and offset 40 skips the 40
  // newest rows and returns the next 20, so page n of size s uses offset n * s when pages are
  // counted from 0.
  public static List<IMChatLog> queryGroupChatLogsPaged(final int groupId, final int limit,
      final int offset, final SQLiteConnection _connection) {
    final SQLiteStatement _stmt = _connection.prepare("SELECT * FROM imchat_log WHERE id = ? ORDER BY timestamp DESC LIMIT ? OFFSET ?");
    try {
      _stmt.bindLong(1, groupId);
      _stmt.bindLong(2, limit);
      // OFFSET is the third placeholder, after the group id and the page size.
      _stmt.bindLong(3, offset);
      final int _cursorIndexOfCid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cid");
      final int _cursorIndexOfSystem = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "system");
      final int _cursorIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
      final int _cursorIndexOfFromid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fromid");
      final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
      final int _cursorIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
      final int _cursorIndexOfMine = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mine");
      final int _cursorIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
      final int _cursorIndexOfUsername = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "username");
      final int _cursorIndexOfAvatar = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "avatar");
      final int _cursorIndexOfIsRevoke = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_revoke");
      final int _cursorIndexOfTimestampRevoke = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp_revoke");
      final List<IMChatLog> _result = new ArrayList<IMChatLog>();
      while (_stmt.step()) {
        final int _tmpCid = (int) _stmt.getLong(_cursorIndexOfCid);
        final boolean _tmpSystem = (int) _stmt.getLong(_cursorIndexOfSystem) != 0;
        final String _tmpType = _stmt.isNull(_cursorIndexOfType) ? null : _stmt.getText(_cursorIndexOfType);
        final int _tmpFromid = (int) _stmt.getLong(_cursorIndexOfFromid);
        final int _tmpId = (int) _stmt.getLong(_cursorIndexOfId);
        final long _tmpTimestamp = _stmt.getLong(_cursorIndexOfTimestamp);
        final boolean _tmpMine = (int) _stmt.getLong(_cursorIndexOfMine) != 0;
        final String _tmpContent = _stmt.isNull(_cursorIndexOfContent) ? null : _stmt.getText(_cursorIndexOfContent);
        final String _tmpUsername = _stmt.isNull(_cursorIndexOfUsername) ? null : _stmt.getText(_cursorIndexOfUsername);
        final String _tmpAvatar = _stmt.isNull(_cursorIndexOfAvatar) ? null : _stmt.getText(_cursorIndexOfAvatar);
        final boolean _tmpIsRevoke = (int) _stmt.getLong(_cursorIndexOfIsRevoke) != 0;
        final long _tmpTimestampRevoke = _stmt.getLong(_cursorIndexOfTimestampRevoke);
        _result.add(new IMChatLog(_tmpCid,_tmpSystem,_tmpType,_tmpFromid,_tmpId,_tmpTimestamp,_tmpMine,_tmpContent,_tmpUsername,_tmpAvatar,_tmpIsRevoke,_tmpTimestampRevoke));
      }
      return _result;
    } finally {
      _stmt.close();
    }
  }

  public static List<IMChatLog> queryLatestPrivateChatLogs(final int friendId, final int limit,
      final SQLiteConnection _connection) {
    // Non-group rows sent by friendId or to it. Results come newest first, at most limit rows; in
    // SQLite a negative limit means no limit.
    final SQLiteStatement _stmt = _connection.prepare("SELECT * FROM imchat_log WHERE type != 'group' AND (fromid = ? OR id = ?) ORDER BY timestamp DESC LIMIT ?");
    try {
      // friendId fills both sides of the OR, so messages it sent and messages addressed to it are
      // both included. A row with NULL type is also dropped, because NULL != 'group' is unknown
      // rather than true.
      _stmt.bindLong(1, friendId);
      _stmt.bindLong(2, friendId);
      _stmt.bindLong(3, limit);
      final int _cursorIndexOfCid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cid");
      final int _cursorIndexOfSystem = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "system");
      final int _cursorIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
      final int _cursorIndexOfFromid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fromid");
      final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
      final int _cursorIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
      final int _cursorIndexOfMine = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mine");
      final int _cursorIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
      final int _cursorIndexOfUsername = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "username");
      final int _cursorIndexOfAvatar = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "avatar");
      final int _cursorIndexOfIsRevoke = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_revoke");
      final int _cursorIndexOfTimestampRevoke = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp_revoke");
      final List<IMChatLog> _result = new ArrayList<IMChatLog>();
      while (_stmt.step()) {
        final int _tmpCid = (int) _stmt.getLong(_cursorIndexOfCid);
        final boolean _tmpSystem = (int) _stmt.getLong(_cursorIndexOfSystem) != 0;
        final String _tmpType = _stmt.isNull(_cursorIndexOfType) ? null : _stmt.getText(_cursorIndexOfType);
        final int _tmpFromid = (int) _stmt.getLong(_cursorIndexOfFromid);
        final int _tmpId = (int) _stmt.getLong(_cursorIndexOfId);
        final long _tmpTimestamp = _stmt.getLong(_cursorIndexOfTimestamp);
        final boolean _tmpMine = (int) _stmt.getLong(_cursorIndexOfMine) != 0;
        final String _tmpContent = _stmt.isNull(_cursorIndexOfContent) ? null : _stmt.getText(_cursorIndexOfContent);
        final String _tmpUsername = _stmt.isNull(_cursorIndexOfUsername) ? null : _stmt.getText(_cursorIndexOfUsername);
        final String _tmpAvatar = _stmt.isNull(_cursorIndexOfAvatar) ? null : _stmt.getText(_cursorIndexOfAvatar);
        final boolean _tmpIsRevoke = (int) _stmt.getLong(_cursorIndexOfIsRevoke) != 0;
        final long _tmpTimestampRevoke = _stmt.getLong(_cursorIndexOfTimestampRevoke);
        _result.add(new IMChatLog(_tmpCid,_tmpSystem,_tmpType,_tmpFromid,_tmpId,_tmpTimestamp,_tmpMine,_tmpContent,_tmpUsername,_tmpAvatar,_tmpIsRevoke,_tmpTimestampRevoke));
      }
      return _result;
    } finally {
      _stmt.close();
    }
  }

  // Runs on a writable connection inside a transaction. A cid already present is overwritten
  // because of the adapter's OR REPLACE.
  @Override
  public Object insertChatLog(final IMChatLog chatLog,
      final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, _connection -> {
      __insertAdapterOfIMChatLog.insert(_connection, chatLog);
      return Unit.INSTANCE;
    }, $completion);
  }

  // The whole list is written inside one transaction, so an exception from any row propagates and
  // none of the batch is committed.
  @Override
  public Object insertChatLogs(final List<IMChatLog> chatLogs,
      final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, _connection -> {
      __insertAdapterOfIMChatLog.insert(_connection, chatLogs);
      return Unit.INSTANCE;
    }, $completion);
  }

  // Deletes by the entity's cid only; the other fields of chatLog play no part.
  @Override
  public Object deleteChatLog(final IMChatLog chatLog,
      final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, _connection -> {
      __deleteAdapterOfIMChatLog.handle(_connection, chatLog);
      return Unit.INSTANCE;
    }, $completion);
  }

  // Overwrites the row with the same cid. When no such row exists, nothing is written and no new
  // row is created.
  @Override
  public Object updateChatLog(final IMChatLog chatLog,
      final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, _connection -> {
      __updateAdapterOfIMChatLog.handle(_connection, chatLog);
      return Unit.INSTANCE;
    }, $completion);
  }

  // Deletes at most the rows whose cid equals the argument; an unknown cid is a no-op.
  @Override
  public Object deleteChatLogById(final int cid, final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, _connection -> {
      final SQLiteStatement _stmt = _connection.prepare("DELETE FROM imchat_log WHERE cid = ?");
      try {
        _stmt.bindLong(1, cid);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Removes every row whose fromid equals fromId, regardless of which conversation it belongs to.
  @Override
  public Object deleteChatLogsBySenderId(final int fromId,
      final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, _connection -> {
      final SQLiteStatement _stmt = _connection.prepare("DELETE FROM imchat_log WHERE fromid = ?");
      try {
        _stmt.bindLong(1, fromId);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Removes every row whose id column equals receiverId; it runs the same statement as
  // deleteChatLogsByGroupId.
  @Override
  public Object deleteChatLogsByReceiverId(final int receiverId,
      final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, _connection -> {
      final SQLiteStatement _stmt = _connection.prepare("DELETE FROM imchat_log WHERE id = ?");
      try {
        _stmt.bindLong(1, receiverId);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Removes every row whose id column equals groupId, including rows of any type that happen to
  // share that id.
  @Override
  public Object deleteChatLogsByGroupId(final int groupId,
      final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, _connection -> {
      final SQLiteStatement _stmt = _connection.prepare("DELETE FROM imchat_log WHERE id = ?");
      try {
        _stmt.bindLong(1, groupId);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Strictly less than, so rows stamped exactly beforeTime are kept. For example beforeTime 1000
  // deletes 999 but keeps 1000.
  @Override
  public Object deleteChatLogsBeforeTime(final long beforeTime,
      final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, _connection -> {
      final SQLiteStatement _stmt = _connection.prepare("DELETE FROM imchat_log WHERE timestamp < ?");
      try {
        _stmt.bindLong(1, beforeTime);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Wraps executeDeleteAll in a writable transaction, so the table is emptied in one unit.
  @Override
  public Object deleteAllChatLogs(final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true,
        _connection -> executeDeleteAll(_connection), $completion);
  }

  // Reads run with the read-only flag true and the transaction flag false. The continuation
  // completes with null when the cid has no row.
  @Override
  public Object getChatLogById(final int cid, final Continuation<? super IMChatLog> $completion) {
    return DBUtil.performSuspending(__db, true, false,
        _connection -> queryChatLogById(cid, _connection), $completion);
  }

  // Delegates to queryChatLogsBySenderId on a read-only connection, with no transaction.
  @Override
  public Object getChatLogsBySenderId(final int fromId,
      final Continuation<? super List<IMChatLog>> $completion) {
    return DBUtil.performSuspending(__db, true, false,
        _connection -> queryChatLogsBySenderId(fromId, _connection), $completion);
  }

  // Delegates to queryChatLogsByReceiverId, so the list has no defined order.
  @Override
  public Object getChatLogsByReceiverId(final int receiverId,
      final Continuation<? super List<IMChatLog>> $completion) {
    return DBUtil.performSuspending(__db, true, false,
        _connection -> queryChatLogsByReceiverId(receiverId, _connection), $completion);
  }

  // Delegates to queryChatLogsByGroupId, which returns the whole group oldest first.
  @Override
  public Object getChatLogsByGroupId(final int groupId,
      final Continuation<? super List<IMChatLog>> $completion) {
    return DBUtil.performSuspending(__db, true, false,
        _connection -> queryChatLogsByGroupId(groupId, _connection), $completion);
  }

  // Delegates to queryLatestGroupChatLogs, which returns up to limit rows, newest first.
  @Override
  public Object getLatestGroupChatLogs(final int groupId, final int limit,
      final Continuation<? super List<IMChatLog>> $completion) {
    return DBUtil.performSuspending(__db, true, false,
        _connection -> queryLatestGroupChatLogs(groupId, limit, _connection), $completion);
  }

  // Delegates to queryLatestPrivateChatLogs with the same friendId used for both sender and
  // receiver.
  @Override
  public Object getLatestPrivateChatLogs(final int friendId, final int limit,
      final Continuation<? super List<IMChatLog>> $completion) {
    return DBUtil.performSuspending(__db, true, false,
        _connection -> queryLatestPrivateChatLogs(friendId, limit, _connection), $completion);
  }

  // Counts rows whose id column equals groupId. Revoked rows are counted too, unlike in
  // getFilteredGroupChatLogsCount.
  @Override
  public Object getGroupChatLogsCount(final int groupId,
      final Continuation<? super Integer> $completion) {
    return DBUtil.performSuspending(__db, true, false, _connection -> {
      final SQLiteStatement _stmt = _connection.prepare("SELECT COUNT(*) FROM imchat_log WHERE id = ?");
      try {
        _stmt.bindLong(1, groupId);
        // COUNT(*) always yields exactly one non-null row, so in practice this returns an Integer,
        // 0 for an empty group; the null branch covers a missing or NULL first column.
        return _stmt.step() && !_stmt.isNull(0) ? Integer.valueOf((int) _stmt.getLong(0)) : null;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Counts a group's rows that are not revoked and whose cid is not in excludeIds. The SQL is
  // built before suspending, using the list size at that moment, and the list is iterated later
  // inside the block. The list must keep the same size until the call completes, or the
  // placeholders and bindings disagree.
  @Override
  public Object getFilteredGroupChatLogsCount(final int groupId, final List<Integer> excludeIds,
      final Continuation<? super Integer> $completion) {
    final StringBuilder _stringBuilder = new StringBuilder("\n        SELECT COUNT(*) FROM imchat_log \n        WHERE id = ? \n        AND is_revoke = 0 \n        AND cid NOT IN (");
    // Writes one question mark per element, separated by commas; for example a size of 3 yields
    // "?,?,?" inside the parentheses. An empty list leaves NOT IN (), which SQLite accepts and
    // which excludes no row.
    StringUtil.appendPlaceholders(_stringBuilder, excludeIds.size());
    final String _sql = _stringBuilder.append(")").append("\n").append("    ").toString();
    return DBUtil.performSuspending(__db, true, false, _connection -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.bindLong(1, groupId);
        final Iterator<Integer> _iterator = excludeIds.iterator();
        // Position 1 holds the group id, so the excluded cids start at 2 and follow the list's
        // iteration order.
        int _argIndex = 2;
        while (_iterator.hasNext()) {
          final Integer _item = _iterator.next();
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindLong(_argIndex, _item.intValue());
          }
          _argIndex++;
        }
        // Same single-row COUNT(*) read as getGroupChatLogsCount.
        return _stmt.step() && !_stmt.isNull(0) ? Integer.valueOf((int) _stmt.getLong(0)) : null;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Plain paging over a group, newest first. Unlike the filtered variant, it keeps revoked rows
  // and excludes no cids.
  @Override
  public Object getGroupChatLogsPaged(final int groupId, final int limit, final int offset,
      final Continuation<? super List<IMChatLog>> $completion) {
    return DBUtil.performSuspending(__db, true, false,
        _connection -> queryGroupChatLogsPaged(groupId, limit, offset, _connection), $completion);
  }

  // Builds the filtered paging query text here and runs it through
  // queryGroupChatLogsPagedFiltered. The result keeps only non-revoked rows of the group whose cid
  // is not in excludeIds, newest first, with LIMIT and OFFSET. For example two excluded ids yield
  // "cid NOT IN (?,?)", with limit bound at 4 and offset at 5.
  @Override
  public Object getGroupChatLogsPagedFiltered(final int groupId, final int limit, final int offset,
      final List<Integer> excludeIds, final Continuation<? super List<IMChatLog>> $completion) {
    final StringBuilder _stringBuilder = new StringBuilder("\n        SELECT * FROM imchat_log \n        WHERE id = ? \n        AND is_revoke = 0 \n        AND cid NOT IN (");
    // Captured once and used both for the number of placeholders and, in the helper, for the
    // positions of limit and offset, so the two always agree as long as the list does not change
    // size before the query runs.
    final int _inputSize = excludeIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("        ORDER BY timestamp DESC ");
    // LIMIT and OFFSET stay placeholders rather than literals, so the text depends only on the
    // number of excluded ids and not on the page values.
    _stringBuilder.append("\n"); _stringBuilder.append("        LIMIT "); _stringBuilder.append("?"); _stringBuilder.append(" OFFSET ");
    final String _sql = _stringBuilder.append("?").append("\n").append("    ").toString();
    // The built SQL, the list and its captured size are passed together so the helper binds
    // exactly the positions this text declares.
    return DBUtil.performSuspending(__db, true, false,
        _connection -> queryGroupChatLogsPagedFiltered(_sql, groupId, excludeIds, _inputSize, limit, offset, _connection),
        $completion);
  }

  // Delegates to queryChatLogsByType, an exact match in which a null type matches nothing.
  @Override
  public Object getChatLogsByType(final String type,
      final Continuation<? super List<IMChatLog>> $completion) {
    return DBUtil.performSuspending(__db, true, false,
        _connection -> queryChatLogsByType(type, _connection), $completion);
  }

  // Delegates to queryRevokeChatLogs on a read-only connection.
  @Override
  public Object getRevokeChatLogs(final Continuation<? super List<IMChatLog>> $completion) {
    return DBUtil.performSuspending(__db, true, false,
        _connection -> queryRevokeChatLogs(_connection), $completion);
  }

  // Delegates to queryAllChatLogs, which loads the whole table.
  @Override
  public Object getAllChatLogs(final Continuation<? super List<IMChatLog>> $completion) {
    return DBUtil.performSuspending(__db, true, false,
        _connection -> queryAllChatLogs(_connection), $completion);
  }

  // Delegates to queryChatLogsBySystem after the boolean is mapped to 1 or 0.
  @Override
  public Object getChatLogsBySystem(final boolean isSystem,
      final Continuation<? super List<IMChatLog>> $completion) {
    return DBUtil.performSuspending(__db, true, false,
        _connection -> queryChatLogsBySystem(isSystem, _connection), $completion);
  }

  // Delegates to queryChatLogsByIds, which matches one direction only: fromId as sender and toId
  // in the id column.
  @Override
  public Object getChatLogsByIds(final int fromId, final int toId,
      final Continuation<? super List<IMChatLog>> $completion) {
    return DBUtil.performSuspending(__db, true, false,
        _connection -> queryChatLogsByIds(fromId, toId, _connection), $completion);
  }

  // Delegates to queryChatLogsBetweenTime, which includes both end points.
  @Override
  public Object getChatLogsBetweenTime(final long startTime, final long endTime,
      final Continuation<? super List<IMChatLog>> $completion) {
    return DBUtil.performSuspending(__db, true, false,
        _connection -> queryChatLogsBetweenTime(startTime, endTime, _connection), $completion);
  }

  // Delegates to queryChatLogsByContent, which does not add wildcards, so the caller supplies
  // them.
  @Override
  public Object getChatLogsByContent(final String content,
      final Continuation<? super List<IMChatLog>> $completion) {
    return DBUtil.performSuspending(__db, true, false,
        _connection -> queryChatLogsByContent(content, _connection), $completion);
  }

  // Delegates to queryChatLogsByUsername, which has the same LIKE rules as the content search.
  @Override
  public Object getChatLogsByUsername(final String username,
      final Continuation<? super List<IMChatLog>> $completion) {
    return DBUtil.performSuspending(__db, true, false,
        _connection -> queryChatLogsByUsername(username, _connection), $completion);
  }

  // Delegates to queryChatLogsByAvatar, which has the same LIKE rules as the content search.
  @Override
  public Object getChatLogsByAvatar(final String avatar,
      final Continuation<? super List<IMChatLog>> $completion) {
    return DBUtil.performSuspending(__db, true, false,
        _connection -> queryChatLogsByAvatar(avatar, _connection), $completion);
  }

  // Returns the distinct sender ids, not chat logs, of rows of type 'group' in the given group
  // stamped at or after startTime. For example three messages from sender 5 and one from sender 8
  // since startTime yield [5, 8] in no guaranteed order.
  @Override
  public Object getChatLogsInGroupRecentDays(final int groupId, final long startTime,
      final Continuation<? super List<Integer>> $completion) {
    return DBUtil.performSuspending(__db, true, false, _connection -> {
      final SQLiteStatement _stmt = _connection.prepare("SELECT DISTINCT fromid FROM imchat_log WHERE type = 'group' AND id = ? AND timestamp >= ?");
      try {
        _stmt.bindLong(1, groupId);
        _stmt.bindLong(2, startTime);
        final List<Integer> _result = new ArrayList<Integer>();
        while (_stmt.step()) {
          // A NULL fromid is kept as a null element rather than being skipped, so callers unboxing
          // the list must allow for it.
          _result.add(_stmt.isNull(0) ? null : Integer.valueOf((int) _stmt.getLong(0)));
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // The only write here that blocks the calling thread instead of suspending; it still runs on a
  // writable connection inside a transaction and returns once the update has finished.
  @Override
  public void updateChatLogRevokeStatus(final int cid, final boolean isRevoke,
      final long timestampRevoke) {
    DBUtil.performBlocking(__db, false, true,
        _connection -> executeUpdateRevokeStatus(isRevoke, timestampRevoke, cid, _connection));
  }

  // Changes only the timestamp of the row with this cid, which moves the row within every query
  // ordered by timestamp.
  @Override
  public Object updateChatLogTimestamp(final int cid, final long timestamp,
      final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, _connection -> {
      final SQLiteStatement _stmt = _connection.prepare("UPDATE imchat_log SET timestamp = ? WHERE cid = ?");
      try {
        _stmt.bindLong(1, timestamp);
        _stmt.bindLong(2, cid);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // A null content is stored as SQL NULL; afterwards LIKE searches by content cannot find the row.
  @Override
  public Object updateChatLogContent(final int cid, final String content,
      final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, _connection -> {
      final SQLiteStatement _stmt = _connection.prepare("UPDATE imchat_log SET content = ? WHERE cid = ?");
      try {
        if (content == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindText(1, content);
        }
        _stmt.bindLong(2, cid);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Replaces the avatar of one row by cid. Other rows from the same sender keep their old value;
  // updateUserInfo covers those.
  @Override
  public Object updateChatLogAvatar(final int cid, final String avatar,
      final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, _connection -> {
      final SQLiteStatement _stmt = _connection.prepare("UPDATE imchat_log SET avatar = ? WHERE cid = ?");
      try {
        if (avatar == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindText(1, avatar);
        }
        _stmt.bindLong(2, cid);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Replaces the username of one row by cid; a null is stored as SQL NULL.
  @Override
  public Object updateChatLogUsername(final int cid, final String username,
      final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, _connection -> {
      final SQLiteStatement _stmt = _connection.prepare("UPDATE imchat_log SET username = ? WHERE cid = ?");
      try {
        if (username == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindText(1, username);
        }
        _stmt.bindLong(2, cid);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Stored as 1 or 0 like every other boolean column, so reads map it back to a boolean without
  // loss.
  @Override
  public Object updateChatLogMineStatus(final int cid, final boolean mine,
      final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, _connection -> {
      final SQLiteStatement _stmt = _connection.prepare("UPDATE imchat_log SET mine = ? WHERE cid = ?");
      final int _tmp = mine ? 1 : 0;
      try {
        _stmt.bindLong(1, _tmp);
        _stmt.bindLong(2, cid);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Changing type to or from 'group' moves the row in or out of queryLatestPrivateChatLogs and
  // getChatLogsInGroupRecentDays, which filter on that value.
  @Override
  public Object updateChatLogType(final int cid, final String type,
      final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, _connection -> {
      final SQLiteStatement _stmt = _connection.prepare("UPDATE imchat_log SET type = ? WHERE cid = ?");
      try {
        if (type == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindText(1, type);
        }
        _stmt.bindLong(2, cid);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Stored as 1 or 0, so queryChatLogsBySystem finds the row under the new value.
  @Override
  public Object updateChatLogSystemStatus(final int cid, final boolean system,
      final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, _connection -> {
      final SQLiteStatement _stmt = _connection.prepare("UPDATE imchat_log SET system = ? WHERE cid = ?");
      final int _tmp = system ? 1 : 0;
      try {
        _stmt.bindLong(1, _tmp);
        _stmt.bindLong(2, cid);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Rewrites username and avatar on every row where fromid equals userId and id equals groupId.
  // For example user 7 in group 3 updates all of user 7's rows in that group and leaves their rows
  // elsewhere unchanged.
  @Override
  public Object updateUserInfo(final int userId, final int groupId, final String username,
      final String avatar, final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, _connection -> {
      final SQLiteStatement _stmt = _connection.prepare("UPDATE imchat_log SET username = ? , avatar = ? WHERE fromid = ? AND id = ?");
      try {
        if (username == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindText(1, username);
        }
        if (avatar == null) {
          _stmt.bindNull(2);
        } else {
          _stmt.bindText(2, avatar);
        }
        _stmt.bindLong(3, userId);
        _stmt.bindLong(4, groupId);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Empty because every column maps directly to int, long, boolean or String, so no type converter
  // is needed.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.<Class<?>>emptyList();
  }
}
