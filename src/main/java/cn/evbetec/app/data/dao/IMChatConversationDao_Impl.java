/*
 * Maps IMChatConversation objects to and from rows of imchat_conversation using prepared SQLite
 * statements on the Room database. Entity inserts and updates share one binder, __bindAll, and
 * every SELECT * reader builds objects through __entity, so both depend on the same column set.
 * Writes run inside a transaction and reads are read-only, and each statement is closed in a
 * finally block even when a step throws. Rows are keyed by identifier: entity deletes and updates
 * match on it, and an insert replaces the row holding the same identifier.
 */
package cn.evbetec.app.data.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import cn.evbetec.app.data.entity.IMChatConversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads and writes rows of imchat_conversation. Every call blocks the calling thread until the
 * database work finishes.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class IMChatConversationDao_Impl implements IMChatConversationDao {
  // The database every call runs against through DBUtil.performBlocking.
  private final RoomDatabase __db;

  // INSERT OR REPLACE: a conversation whose identifier is already stored overwrites the whole row,
  // count and is_top included.
  private final EntityInsertAdapter<IMChatConversation> __insertAdapterOfIMChatConversation;

  // Deletes by identifier only; the other fields of the passed entity play no part.
  private final EntityDeleteOrUpdateAdapter<IMChatConversation> __deleteAdapterOfIMChatConversation;

  // Rewrites every column of the row whose identifier matches the entity; with no match nothing
  // changes.
  private final EntityDeleteOrUpdateAdapter<IMChatConversation> __updateAdapterOfIMChatConversation;

  public IMChatConversationDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfIMChatConversation = new EntityInsertAdapter<IMChatConversation>() {
      @Override
      @NonNull
      public String createQuery() {
        // Placeholders 1 to 9 follow this column order, which __bindAll relies on.
        return "INSERT OR REPLACE INTO `imchat_conversation` (`identifier`,`friend_id`,`group_id`,`sender_name`,`sender_avatar`,`date`,`last_msg`,`count`,`is_top`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final IMChatConversation entity) {
        __bindAll(statement, entity);
      }
    };
    this.__deleteAdapterOfIMChatConversation = new EntityDeleteOrUpdateAdapter<IMChatConversation>() {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `imchat_conversation` WHERE `identifier` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final IMChatConversation entity) {
        statement.bindText(1, entity.getIdentifier());
      }
    };
    this.__updateAdapterOfIMChatConversation = new EntityDeleteOrUpdateAdapter<IMChatConversation>() {
      @Override
      @NonNull
      protected String createQuery() {
        // OR ABORT undoes this statement if a constraint fails; identifier is set to the same
        // value the WHERE clause looks for, so the key does not change.
        return "UPDATE OR ABORT `imchat_conversation` SET `identifier` = ?,`friend_id` = ?,`group_id` = ?,`sender_name` = ?,`sender_avatar` = ?,`date` = ?,`last_msg` = ?,`count` = ?,`is_top` = ? WHERE `identifier` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final IMChatConversation entity) {
        __bindAll(statement, entity);
        // Parameter 10 is the WHERE key, bound after the nine SET values from __bindAll.
        statement.bindText(10, entity.getIdentifier());
      }
    };
  }

  // Binds one entity to parameters 1 to 9 in the column order of both the INSERT and the UPDATE
  // SET list.
  private static void __bindAll(final SQLiteStatement statement, final IMChatConversation entity) {
    statement.bindText(1, entity.getIdentifier());
    // Absent ids and sender fields are written as SQL NULL, since unboxing a null Integer for
    // bindLong would throw.
    if (entity.getFriendId() == null) {
      statement.bindNull(2);
    } else {
      statement.bindLong(2, entity.getFriendId());
    }
    if (entity.getGroupId() == null) {
      statement.bindNull(3);
    } else {
      statement.bindLong(3, entity.getGroupId());
    }
    if (entity.getSenderName() == null) {
      statement.bindNull(4);
    } else {
      statement.bindText(4, entity.getSenderName());
    }
    if (entity.getSenderAvatar() == null) {
      statement.bindNull(5);
    } else {
      statement.bindText(5, entity.getSenderAvatar());
    }
    statement.bindLong(6, entity.getDate());
    statement.bindText(7, entity.getLastMsg());
    statement.bindLong(8, entity.getCount());
    // is_top is stored as 1 or 0 and read back as true for any non-zero value.
    statement.bindLong(9, entity.isTop() ? 1 : 0);
  }

  // Column positions are looked up by name, so this works with any SELECT * column order and
  // throws if a column is missing.
  private static IMChatConversation __entity(final SQLiteStatement statement) {
    final int _identifier = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "identifier");
    final int _friendId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "friend_id");
    final int _groupId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "group_id");
    final int _senderName = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "sender_name");
    final int _senderAvatar = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "sender_avatar");
    final int _date = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "date");
    final int _lastMsg = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "last_msg");
    final int _count = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "count");
    final int _isTop = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "is_top");
    // count and the two ids come back as longs and are narrowed to int, matching the Integer and
    // int fields they were written from.
    return new IMChatConversation(statement.getText(_identifier),
        statement.isNull(_friendId) ? null : (int) statement.getLong(_friendId),
        statement.isNull(_groupId) ? null : (int) statement.getLong(_groupId),
        statement.isNull(_senderName) ? null : statement.getText(_senderName),
        statement.isNull(_senderAvatar) ? null : statement.getText(_senderAvatar),
        statement.getLong(_date), statement.getText(_lastMsg),
        (int) statement.getLong(_count), statement.getLong(_isTop) != 0);
  }

  @Override
  public void insertConversation(final IMChatConversation conversation) {
    // false, true: a write that runs inside a transaction.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfIMChatConversation.insert(_connection, conversation);
      return null;
    });
  }

  @Override
  public void insertConversations(final List<IMChatConversation> conversations) {
    // Every element goes through the same INSERT OR REPLACE in one transaction, so a failure
    // partway stores none of them.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfIMChatConversation.insert(_connection, conversations);
      return null;
    });
  }

  @Override
  public void updateConversation(final IMChatConversation conversation) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Keyed on identifier; a conversation not yet stored is not inserted by this call.
      __updateAdapterOfIMChatConversation.handle(_connection, conversation);
      return null;
    });
  }

  @Override
  public void deleteConversation(final IMChatConversation conversation) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __deleteAdapterOfIMChatConversation.handle(_connection, conversation);
      return null;
    });
  }

  @Override
  public Boolean getConversationIsTop(final String identifier) {
    // true, false: a read-only call without a transaction, as in every read below.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare("SELECT is_top FROM imchat_conversation WHERE identifier = ?");
      try {
        _stmt.bindText(1, identifier);
        // Null both when no row has this identifier and when is_top is NULL, so callers cannot
        // tell the two apart.
        if (_stmt.step() && !_stmt.isNull(0)) {
          return _stmt.getLong(0) != 0;
        }
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public Integer getTotalUnreadCount() {
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      // SUM over an empty table yields NULL, so the result is null rather than 0; otherwise counts
      // of 2, 0 and 5 give 7.
      final SQLiteStatement _stmt = _connection.prepare("SELECT SUM(count) FROM imchat_conversation");
      try {
        if (_stmt.step() && !_stmt.isNull(0)) {
          return (int) _stmt.getLong(0);
        }
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public List<IMChatConversation> getAllConversations() {
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      // No ORDER BY, so the list comes back in whatever order SQLite reads the rows.
      final SQLiteStatement _stmt = _connection.prepare("SELECT * FROM imchat_conversation");
      try {
        final List<IMChatConversation> _result = new ArrayList<IMChatConversation>();
        while (_stmt.step()) {
          _result.add(__entity(_stmt));
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public IMChatConversation getConversationByIdentifier(final String identifier) {
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare("SELECT * FROM imchat_conversation WHERE identifier = ?");
      try {
        _stmt.bindText(1, identifier);
        // Only the first row is read; identifier is the key, so at most one row can match.
        if (_stmt.step()) {
          return __entity(_stmt);
        }
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public List<IMChatConversation> getConversationsBetweenDates(final long startDate, final long endDate) {
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      // BETWEEN includes both ends; a startDate later than endDate matches nothing.
      final SQLiteStatement _stmt = _connection.prepare("SELECT * FROM imchat_conversation WHERE date BETWEEN ? AND ?");
      try {
        _stmt.bindLong(1, startDate);
        _stmt.bindLong(2, endDate);
        final List<IMChatConversation> _result = new ArrayList<IMChatConversation>();
        while (_stmt.step()) {
          _result.add(__entity(_stmt));
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public List<IMChatConversation> getConversationsByFriendId(final int friendId) {
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      // friend_id = ? never matches a NULL friend_id, so rows without a friend id are never
      // returned.
      final SQLiteStatement _stmt = _connection.prepare("SELECT * FROM imchat_conversation WHERE friend_id = ?");
      try {
        _stmt.bindLong(1, friendId);
        final List<IMChatConversation> _result = new ArrayList<IMChatConversation>();
        while (_stmt.step()) {
          _result.add(__entity(_stmt));
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public List<IMChatConversation> getConversationsByGroupId(final int groupId) {
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare("SELECT * FROM imchat_conversation WHERE group_id = ?");
      try {
        _stmt.bindLong(1, groupId);
        final List<IMChatConversation> _result = new ArrayList<IMChatConversation>();
        while (_stmt.step()) {
          _result.add(__entity(_stmt));
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public List<IMChatConversation> getConversationsByCount(final int count) {
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare("SELECT * FROM imchat_conversation WHERE count = ?");
      try {
        _stmt.bindLong(1, count);
        final List<IMChatConversation> _result = new ArrayList<IMChatConversation>();
        while (_stmt.step()) {
          _result.add(__entity(_stmt));
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public List<IMChatConversation> getConversationsByIsTop(final boolean isTop) {
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare("SELECT * FROM imchat_conversation WHERE is_top = ?");
      try {
        _stmt.bindLong(1, isTop ? 1 : 0);
        final List<IMChatConversation> _result = new ArrayList<IMChatConversation>();
        while (_stmt.step()) {
          _result.add(__entity(_stmt));
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public List<IMChatConversation> getConversationsByLastMsg(final String lastMsg) {
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      // The argument is used as the LIKE pattern, so the caller supplies wildcards, e.g. %hello%
      // for a substring; without them it matches the whole value, ignoring case for ASCII letters.
      final SQLiteStatement _stmt = _connection.prepare("SELECT * FROM imchat_conversation WHERE last_msg LIKE ?");
      try {
        _stmt.bindText(1, lastMsg);
        final List<IMChatConversation> _result = new ArrayList<IMChatConversation>();
        while (_stmt.step()) {
          _result.add(__entity(_stmt));
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void deleteAllConversations() {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Removes every conversation row in a single statement inside the write transaction.
      final SQLiteStatement _stmt = _connection.prepare("DELETE FROM imchat_conversation");
      try {
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void updateConversationIsTop(final String identifier, final boolean isTop) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Changes only is_top; an unknown identifier updates no row and raises no error, as with the
      // other single-column updates below.
      final SQLiteStatement _stmt = _connection.prepare("UPDATE imchat_conversation SET is_top = ? WHERE identifier = ?");
      try {
        _stmt.bindLong(1, isTop ? 1 : 0);
        _stmt.bindText(2, identifier);
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void updateConversationCount(final String identifier, final int count) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Sets the unread count outright, e.g. 0 once read; it does not add to the stored value.
      final SQLiteStatement _stmt = _connection.prepare("UPDATE imchat_conversation SET count = ? WHERE identifier = ?");
      try {
        _stmt.bindLong(1, count);
        _stmt.bindText(2, identifier);
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void updateConversationLastMsg(final String identifier, final String lastMsg) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare("UPDATE imchat_conversation SET last_msg = ? WHERE identifier = ?");
      try {
        _stmt.bindText(1, lastMsg);
        _stmt.bindText(2, identifier);
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void updateConversationDate(final String identifier, final long date) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare("UPDATE imchat_conversation SET date = ? WHERE identifier = ?");
      try {
        _stmt.bindLong(1, date);
        _stmt.bindText(2, identifier);
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void deleteConversationByIdentifier(final String identifier) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare("DELETE FROM imchat_conversation WHERE identifier = ?");
      try {
        _stmt.bindText(1, identifier);
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void deleteConversationsByFriendId(final int friendId) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Removes every conversation tied to this friend id, not just one row.
      final SQLiteStatement _stmt = _connection.prepare("DELETE FROM imchat_conversation WHERE friend_id = ?");
      try {
        _stmt.bindLong(1, friendId);
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void deleteConversationsByGroupId(final int groupId) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare("DELETE FROM imchat_conversation WHERE group_id = ?");
      try {
        _stmt.bindLong(1, groupId);
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void deleteConversationsBeforeDate(final long beforeDate) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Strict less-than: a row dated exactly beforeDate is kept.
      final SQLiteStatement _stmt = _connection.prepare("DELETE FROM imchat_conversation WHERE date < ?");
      try {
        _stmt.bindLong(1, beforeDate);
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, since every column maps to a plain SQLite type.
    return Collections.emptyList();
  }
}
