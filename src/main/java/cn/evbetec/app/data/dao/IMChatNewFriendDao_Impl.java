/*
 * Stores and reads friend-request rows in the SQLite table imchat_new_friend through Room, mapping
 * each row to an IMChatNewFriend built from eight columns. Writes and one-shot reads run
 * synchronously on the caller's thread through DBUtil.performBlocking. The Flow-returning queries
 * are built with FlowUtil.createFlow and run again whenever Room reports a write to
 * imchat_new_friend, so changes made by the write methods here reach their collectors. The three
 * flags isAgree, isReject and isRead are stored as 1 or 0, and any nonzero value reads back as
 * true. Row mapping is repeated inside each list query with columns resolved by name, so a renamed
 * column must change in every query.
 */
package cn.evbetec.app.data.dao;

import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.coroutines.FlowUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;

import androidx.annotation.NonNull;

import cn.evbetec.app.data.entity.IMChatNewFriend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlinx.coroutines.flow.Flow;

import androidx.sqlite.SQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class IMChatNewFriendDao_Impl implements IMChatNewFriendDao {
  // Database handle shared by every method; performBlocking and createFlow both get their
  // connection from it, so the DAO keeps no connection of its own between calls.
  private final @NonNull RoomDatabase __db;

  // Built once in the constructor and reused by both insert methods, so the INSERT text and the
  // order in which values are bound live in one place.
  private final @NonNull EntityInsertAdapter<IMChatNewFriend> __insertAdapterOfIMChatNewFriend;

  public IMChatNewFriendDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfIMChatNewFriend = new EntityInsertAdapter<IMChatNewFriend>() {
      @Override
      @NonNull
      public String createQuery() {
        // OR REPLACE means a row that clashes with an existing one on the primary key or a unique
        // column deletes the old row and inserts this one, so every column, isRead included, is
        // rewritten from the object rather than merged. The eight placeholders follow the column
        // list, and bind below must use the same order.
        return "INSERT OR REPLACE INTO `imchat_new_friend` (`logId`,`isAgree`,`isReject`,`userId`,`remark`,`avatar`,`nickname`,`isRead`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement, @NonNull final IMChatNewFriend entity) {
        // Bind indexes are 1-based and match the column list above: 1 is logId, 4 is userId and 8
        // is isRead.
        statement.bindLong(1, entity.getLogId());
        // SQLite has no boolean type, so each flag is stored as 1 for true and 0 for false; the
        // readers below and the isAgree = 0 style filters rely on these two values.
        final int _tmp = entity.isAgree() ? 1 : 0;
        statement.bindLong(2, _tmp);
        final int _tmp_1 = entity.isReject() ? 1 : 0;
        statement.bindLong(3, _tmp_1);
        statement.bindLong(4, entity.getUserId());
        // The three text columns may be null; a null getter result is bound as SQL NULL instead of
        // being passed to bindText, and the readers turn NULL back into null.
        if (entity.getRemark() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getRemark());
        }
        if (entity.getAvatar() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getAvatar());
        }
        if (entity.getNickname() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getNickname());
        }
        // isRead is taken from the object as it stands, so re-inserting a request whose isRead is
        // false makes it unread again even if it had been marked read before.
        final int _tmp_2 = entity.isRead() ? 1 : 0;
        statement.bindLong(8, _tmp_2);
      }
    };
  }

  // Rejects a null argument with a NullPointerException before touching the database, then runs
  // the insert as a write. The two flags given to performBlocking are read-only false and
  // in-transaction true.
  @Override
  public void insertNewFriend(@NonNull final IMChatNewFriend newFriend) {
    if (newFriend == null) throw new NullPointerException();
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfIMChatNewFriend.insert(_connection, newFriend);
      return null;
    });
  }

  @Override
  public void insertNewFriends(@NonNull final List<IMChatNewFriend> newFriends) {
    if (newFriends == null) throw new NullPointerException();
    // The whole list is written in one transaction, so if one row throws, the rows already
    // inserted in this call are rolled back with it; an empty list writes nothing.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfIMChatNewFriend.insert(_connection, newFriends);
      return null;
    });
  }

  // Besides storing the answer, this also sets isRead to 1, so accepting or declining a request
  // removes it from the unread queries and counts. A logId with no row changes nothing and raises
  // no error.
  @Override
  public void updateIsAgree(final int logId, final boolean isAgree) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
          final String _sql = "UPDATE imchat_new_friend SET isAgree = ?, isRead = 1 WHERE logId = ?";
          final SQLiteStatement _stmt = _connection.prepare(_sql);
          try {
            int _argIndex = 1;
            // true binds 1 to the first placeholder and false binds 0; logId fills the second.
            final int _tmp = isAgree ? 1 : 0;
            _stmt.bindLong(_argIndex, _tmp);
            _argIndex = 2;
            _stmt.bindLong(_argIndex, logId);
            // step runs the UPDATE once; its result is not checked, so the caller cannot tell
            // whether any row matched.
            _stmt.step();
            return null;
          } finally {
            _stmt.close();
          }
        });
  }

  // Same shape as updateIsAgree: writes isReject and forces isRead to 1. Neither method touches
  // the other flag, and a row counts as pending only while both flags are 0.
  @Override
  public void updateIsReject(final int logId, final boolean isReject) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
          final String _sql = "UPDATE imchat_new_friend SET isReject = ?, isRead = 1 WHERE logId = ?";
          final SQLiteStatement _stmt = _connection.prepare(_sql);
          try {
            int _argIndex = 1;
            final int _tmp = isReject ? 1 : 0;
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

  // Unlike the two methods above, this writes isRead to the given value, so passing false returns
  // a request to the unread queries without changing isAgree or isReject.
  @Override
  public void updateIsRead(final int logId, final boolean isRead) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
          final String _sql = "UPDATE imchat_new_friend SET isRead = ? WHERE logId = ?";
          final SQLiteStatement _stmt = _connection.prepare(_sql);
          try {
            int _argIndex = 1;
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

  // Removes the row with the given logId; an unknown logId deletes nothing. Open Flows run their
  // queries again after the change.
  @Override
  public void deleteNewFriend(final int logId) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
          final String _sql = "DELETE FROM imchat_new_friend WHERE logId = ?";
          final SQLiteStatement _stmt = _connection.prepare(_sql);
          try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, logId);
            _stmt.step();
            return null;
          } finally {
            _stmt.close();
          }
        });
  }

  // Runs as a read-only call outside a transaction and returns the first matching row, or null
  // when no row has this logId.
  @Override
  public IMChatNewFriend getNewFriendByLogId(final int logId) {
    return (IMChatNewFriend)DBUtil.performBlocking(__db, true, false, (_connection) -> {
          final String _sql = "SELECT * FROM imchat_new_friend WHERE logId = ?";
          final SQLiteStatement _stmt = _connection.prepare(_sql);
          try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, logId);
            // Columns are looked up by name rather than position because SELECT * returns them in
            // table order; getColumnIndexOrThrow throws if the table lacks any of the eight names.
            final int _columnIndexOfLogId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "logId");
            final int _columnIndexOfIsAgree = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isAgree");
            final int _columnIndexOfIsReject = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isReject");
            final int _columnIndexOfUserId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "userId");
            final int _columnIndexOfRemark = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "remark");
            final int _columnIndexOfAvatar = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "avatar");
            final int _columnIndexOfNickname = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "nickname");
            final int _columnIndexOfIsRead = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isRead");
            final IMChatNewFriend _result;
            // Only one row is read; step returning false means no match and leads to the null
            // result.
            if (_stmt.step()) {
              final int _tmpLogId;
              // Integers come back as long and are cast to int, which keeps the low 32 bits, so
              // only values within int range round-trip unchanged.
              _tmpLogId = (int) (_stmt.getLong(_columnIndexOfLogId));
              final boolean _tmpIsAgree;
              final int _tmp;
              _tmp = (int) (_stmt.getLong(_columnIndexOfIsAgree));
              // Any nonzero stored value becomes true: 1 gives true, 0 gives false.
              _tmpIsAgree = _tmp != 0;
              final boolean _tmpIsReject;
              final int _tmp_1;
              _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsReject));
              _tmpIsReject = _tmp_1 != 0;
              final int _tmpUserId;
              _tmpUserId = (int) (_stmt.getLong(_columnIndexOfUserId));
              final String _tmpRemark;
              // isNull is checked before getText so that a NULL column maps back to a Java null.
              if (_stmt.isNull(_columnIndexOfRemark)) {
                _tmpRemark = null;
              } else {
                _tmpRemark = _stmt.getText(_columnIndexOfRemark);
              }
              final String _tmpAvatar;
              if (_stmt.isNull(_columnIndexOfAvatar)) {
                _tmpAvatar = null;
              } else {
                _tmpAvatar = _stmt.getText(_columnIndexOfAvatar);
              }
              final String _tmpNickname;
              if (_stmt.isNull(_columnIndexOfNickname)) {
                _tmpNickname = null;
              } else {
                _tmpNickname = _stmt.getText(_columnIndexOfNickname);
              }
              final boolean _tmpIsRead;
              final int _tmp_2;
              _tmp_2 = (int) (_stmt.getLong(_columnIndexOfIsRead));
              _tmpIsRead = _tmp_2 != 0;
              // Constructor arguments follow the INSERT column order: logId, isAgree, isReject,
              // userId, remark, avatar, nickname, isRead.
              _result = new IMChatNewFriend(_tmpLogId,_tmpIsAgree,_tmpIsReject,_tmpUserId,_tmpRemark,_tmpAvatar,_tmpNickname,_tmpIsRead);
            } else {
              _result = null;
            }
            return _result;
          } finally {
            _stmt.close();
          }
        });
  }

  // Returns a Flow that runs the query when collected and again each time Room sees
  // imchat_new_friend change. The false argument means the query is not wrapped in a transaction.
  // Each emission is a new list, empty when the table is empty.
  @Override
  public Flow<List<IMChatNewFriend>> getAllNewFriends() {
    return FlowUtil.createFlow(__db, false, new String[] {"imchat_new_friend"}, (_connection) -> {
          // DESC puts the highest logId first: logIds 3, 7 and 5 come out as 7, 5, 3.
          final String _sql = "SELECT * FROM imchat_new_friend ORDER BY logId DESC";
          final SQLiteStatement _stmt = _connection.prepare(_sql);
          try {
            final int _columnIndexOfLogId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "logId");
            final int _columnIndexOfIsAgree = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isAgree");
            final int _columnIndexOfIsReject = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isReject");
            final int _columnIndexOfUserId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "userId");
            final int _columnIndexOfRemark = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "remark");
            final int _columnIndexOfAvatar = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "avatar");
            final int _columnIndexOfNickname = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "nickname");
            final int _columnIndexOfIsRead = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isRead");
            final List<IMChatNewFriend> _result = new ArrayList<IMChatNewFriend>();
            // step moves one row per pass and returns false after the last, so the list keeps
            // query order and stays empty when nothing matches.
            while (_stmt.step()) {
              final IMChatNewFriend _item;
              final int _tmpLogId;
              _tmpLogId = (int) (_stmt.getLong(_columnIndexOfLogId));
              final boolean _tmpIsAgree;
              final int _tmp;
              _tmp = (int) (_stmt.getLong(_columnIndexOfIsAgree));
              _tmpIsAgree = _tmp != 0;
              final boolean _tmpIsReject;
              final int _tmp_1;
              _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsReject));
              _tmpIsReject = _tmp_1 != 0;
              final int _tmpUserId;
              _tmpUserId = (int) (_stmt.getLong(_columnIndexOfUserId));
              final String _tmpRemark;
              if (_stmt.isNull(_columnIndexOfRemark)) {
                _tmpRemark = null;
              } else {
                _tmpRemark = _stmt.getText(_columnIndexOfRemark);
              }
              final String _tmpAvatar;
              if (_stmt.isNull(_columnIndexOfAvatar)) {
                _tmpAvatar = null;
              } else {
                _tmpAvatar = _stmt.getText(_columnIndexOfAvatar);
              }
              final String _tmpNickname;
              if (_stmt.isNull(_columnIndexOfNickname)) {
                _tmpNickname = null;
              } else {
                _tmpNickname = _stmt.getText(_columnIndexOfNickname);
              }
              final boolean _tmpIsRead;
              final int _tmp_2;
              _tmp_2 = (int) (_stmt.getLong(_columnIndexOfIsRead));
              _tmpIsRead = _tmp_2 != 0;
              _item = new IMChatNewFriend(_tmpLogId,_tmpIsAgree,_tmpIsReject,_tmpUserId,_tmpRemark,_tmpAvatar,_tmpNickname,_tmpIsRead);
              _result.add(_item);
            }
            return _result;
          } finally {
            _stmt.close();
          }
        });
  }

  // Blocking variant that reads once and returns a snapshot for one userId, highest logId first;
  // later changes are not seen, and a user with no rows gives an empty list.
  @Override
  public List<IMChatNewFriend> getNewFriendsByUserId(final int userId) {
    return (List<IMChatNewFriend>)DBUtil.performBlocking(__db, true, false, (_connection) -> {
          final String _sql = "SELECT * FROM imchat_new_friend WHERE userId = ? ORDER BY logId DESC";
          final SQLiteStatement _stmt = _connection.prepare(_sql);
          try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, userId);
            final int _columnIndexOfLogId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "logId");
            final int _columnIndexOfIsAgree = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isAgree");
            final int _columnIndexOfIsReject = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isReject");
            final int _columnIndexOfUserId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "userId");
            final int _columnIndexOfRemark = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "remark");
            final int _columnIndexOfAvatar = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "avatar");
            final int _columnIndexOfNickname = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "nickname");
            final int _columnIndexOfIsRead = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isRead");
            final List<IMChatNewFriend> _result = new ArrayList<IMChatNewFriend>();
            while (_stmt.step()) {
              final IMChatNewFriend _item;
              final int _tmpLogId;
              _tmpLogId = (int) (_stmt.getLong(_columnIndexOfLogId));
              final boolean _tmpIsAgree;
              final int _tmp;
              _tmp = (int) (_stmt.getLong(_columnIndexOfIsAgree));
              _tmpIsAgree = _tmp != 0;
              final boolean _tmpIsReject;
              final int _tmp_1;
              _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsReject));
              _tmpIsReject = _tmp_1 != 0;
              final int _tmpUserId;
              _tmpUserId = (int) (_stmt.getLong(_columnIndexOfUserId));
              final String _tmpRemark;
              if (_stmt.isNull(_columnIndexOfRemark)) {
                _tmpRemark = null;
              } else {
                _tmpRemark = _stmt.getText(_columnIndexOfRemark);
              }
              final String _tmpAvatar;
              if (_stmt.isNull(_columnIndexOfAvatar)) {
                _tmpAvatar = null;
              } else {
                _tmpAvatar = _stmt.getText(_columnIndexOfAvatar);
              }
              final String _tmpNickname;
              if (_stmt.isNull(_columnIndexOfNickname)) {
                _tmpNickname = null;
              } else {
                _tmpNickname = _stmt.getText(_columnIndexOfNickname);
              }
              final boolean _tmpIsRead;
              final int _tmp_2;
              _tmp_2 = (int) (_stmt.getLong(_columnIndexOfIsRead));
              _tmpIsRead = _tmp_2 != 0;
              _item = new IMChatNewFriend(_tmpLogId,_tmpIsAgree,_tmpIsReject,_tmpUserId,_tmpRemark,_tmpAvatar,_tmpNickname,_tmpIsRead);
              _result.add(_item);
            }
            return _result;
          } finally {
            _stmt.close();
          }
        });
  }

  @Override
  public List<IMChatNewFriend> getAllPendingNewFriends() {
    return (List<IMChatNewFriend>)DBUtil.performBlocking(__db, true, false, (_connection) -> {
          // Pending means both flags are 0. A row with isAgree 0 and isReject 0 is included; one
          // with isAgree 1 and isReject 0 is not, so updateIsAgree or updateIsReject removes a row
          // from this list.
          final String _sql = "SELECT * FROM imchat_new_friend WHERE isAgree = 0 AND isReject = 0 ORDER BY logId DESC";
          final SQLiteStatement _stmt = _connection.prepare(_sql);
          try {
            final int _columnIndexOfLogId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "logId");
            final int _columnIndexOfIsAgree = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isAgree");
            final int _columnIndexOfIsReject = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isReject");
            final int _columnIndexOfUserId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "userId");
            final int _columnIndexOfRemark = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "remark");
            final int _columnIndexOfAvatar = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "avatar");
            final int _columnIndexOfNickname = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "nickname");
            final int _columnIndexOfIsRead = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isRead");
            final List<IMChatNewFriend> _result = new ArrayList<IMChatNewFriend>();
            while (_stmt.step()) {
              final IMChatNewFriend _item;
              final int _tmpLogId;
              _tmpLogId = (int) (_stmt.getLong(_columnIndexOfLogId));
              final boolean _tmpIsAgree;
              final int _tmp;
              _tmp = (int) (_stmt.getLong(_columnIndexOfIsAgree));
              _tmpIsAgree = _tmp != 0;
              final boolean _tmpIsReject;
              final int _tmp_1;
              _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsReject));
              _tmpIsReject = _tmp_1 != 0;
              final int _tmpUserId;
              _tmpUserId = (int) (_stmt.getLong(_columnIndexOfUserId));
              final String _tmpRemark;
              if (_stmt.isNull(_columnIndexOfRemark)) {
                _tmpRemark = null;
              } else {
                _tmpRemark = _stmt.getText(_columnIndexOfRemark);
              }
              final String _tmpAvatar;
              if (_stmt.isNull(_columnIndexOfAvatar)) {
                _tmpAvatar = null;
              } else {
                _tmpAvatar = _stmt.getText(_columnIndexOfAvatar);
              }
              final String _tmpNickname;
              if (_stmt.isNull(_columnIndexOfNickname)) {
                _tmpNickname = null;
              } else {
                _tmpNickname = _stmt.getText(_columnIndexOfNickname);
              }
              final boolean _tmpIsRead;
              final int _tmp_2;
              _tmp_2 = (int) (_stmt.getLong(_columnIndexOfIsRead));
              _tmpIsRead = _tmp_2 != 0;
              _item = new IMChatNewFriend(_tmpLogId,_tmpIsAgree,_tmpIsReject,_tmpUserId,_tmpRemark,_tmpAvatar,_tmpNickname,_tmpIsRead);
              _result.add(_item);
            }
            return _result;
          } finally {
            _stmt.close();
          }
        });
  }

  @Override
  public List<IMChatNewFriend> getAllUnreadNewFriends() {
    return (List<IMChatNewFriend>)DBUtil.performBlocking(__db, true, false, (_connection) -> {
          // Reads rows with isRead 0 for every userId at once, as a single snapshot that does not
          // follow later changes.
          final String _sql = "SELECT * FROM imchat_new_friend WHERE isRead = 0 ORDER BY logId DESC";
          final SQLiteStatement _stmt = _connection.prepare(_sql);
          try {
            final int _columnIndexOfLogId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "logId");
            final int _columnIndexOfIsAgree = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isAgree");
            final int _columnIndexOfIsReject = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isReject");
            final int _columnIndexOfUserId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "userId");
            final int _columnIndexOfRemark = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "remark");
            final int _columnIndexOfAvatar = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "avatar");
            final int _columnIndexOfNickname = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "nickname");
            final int _columnIndexOfIsRead = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isRead");
            final List<IMChatNewFriend> _result = new ArrayList<IMChatNewFriend>();
            while (_stmt.step()) {
              final IMChatNewFriend _item;
              final int _tmpLogId;
              _tmpLogId = (int) (_stmt.getLong(_columnIndexOfLogId));
              final boolean _tmpIsAgree;
              final int _tmp;
              _tmp = (int) (_stmt.getLong(_columnIndexOfIsAgree));
              _tmpIsAgree = _tmp != 0;
              final boolean _tmpIsReject;
              final int _tmp_1;
              _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsReject));
              _tmpIsReject = _tmp_1 != 0;
              final int _tmpUserId;
              _tmpUserId = (int) (_stmt.getLong(_columnIndexOfUserId));
              final String _tmpRemark;
              if (_stmt.isNull(_columnIndexOfRemark)) {
                _tmpRemark = null;
              } else {
                _tmpRemark = _stmt.getText(_columnIndexOfRemark);
              }
              final String _tmpAvatar;
              if (_stmt.isNull(_columnIndexOfAvatar)) {
                _tmpAvatar = null;
              } else {
                _tmpAvatar = _stmt.getText(_columnIndexOfAvatar);
              }
              final String _tmpNickname;
              if (_stmt.isNull(_columnIndexOfNickname)) {
                _tmpNickname = null;
              } else {
                _tmpNickname = _stmt.getText(_columnIndexOfNickname);
              }
              final boolean _tmpIsRead;
              final int _tmp_2;
              _tmp_2 = (int) (_stmt.getLong(_columnIndexOfIsRead));
              _tmpIsRead = _tmp_2 != 0;
              _item = new IMChatNewFriend(_tmpLogId,_tmpIsAgree,_tmpIsReject,_tmpUserId,_tmpRemark,_tmpAvatar,_tmpNickname,_tmpIsRead);
              _result.add(_item);
            }
            return _result;
          } finally {
            _stmt.close();
          }
        });
  }

  // Sets isRead to 1 on every row of the given userId in one statement; rows of other users and
  // the agree and reject flags stay as they are. A userId with no rows changes nothing.
  @Override
  public void markAllAsReadByUserId(final int userId) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
          final String _sql = "UPDATE imchat_new_friend SET isRead = 1 WHERE userId = ?";
          final SQLiteStatement _stmt = _connection.prepare(_sql);
          try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, userId);
            _stmt.step();
            return null;
          } finally {
            _stmt.close();
          }
        });
  }

  @Override
  public int getIsReadCount() {
    // Counts read rows across all users. COUNT(*) always returns one row, so the 0 branch is
    // reached only if step returns false; the int cast unboxes the Integer result.
    return (int)DBUtil.performBlocking(__db, true, false, (_connection) -> {
          final String _sql = "SELECT COUNT(*) FROM imchat_new_friend WHERE isRead = 1";
          final SQLiteStatement _stmt = _connection.prepare(_sql);
          try {
            final Integer _result;
            if (_stmt.step()) {
              final int _tmp;
              _tmp = (int) (_stmt.getLong(0));
              _result = _tmp;
            } else {
              _result = 0;
            }
            return _result;
          } finally {
            _stmt.close();
          }
        });
  }

  // Emits the number of rows with isRead 0 across all users and emits again after each change to
  // the table; with 3 unread rows, an updateIsAgree on one of them leads to a new emission of 2.
  @Override
  public Flow<Integer> getUnreadCount() {
    return FlowUtil.createFlow(__db, false, new String[] {"imchat_new_friend"}, (_connection) -> {
          final String _sql = "SELECT COUNT(*) FROM imchat_new_friend WHERE isRead = 0";
          final SQLiteStatement _stmt = _connection.prepare(_sql);
          try {
            final Integer _result;
            // COUNT(*) yields one non-null number, so null is returned only if no row comes back;
            // collectors still see Integer as the element type.
            if (_stmt.step() && !_stmt.isNull(0)) {
              final int _tmp;
              _tmp = (int) (_stmt.getLong(0));
              _result = _tmp;
            } else {
              _result = null;
            }
            return _result;
          } finally {
            _stmt.close();
          }
        });
  }

  // Same counting as getUnreadCount but limited to one userId; a user with no rows yields 0, not
  // null.
  @Override
  public Flow<Integer> getUnreadCountByUserId(final int userId) {
    return FlowUtil.createFlow(__db, false, new String[] {"imchat_new_friend"}, (_connection) -> {
          final String _sql = "SELECT COUNT(*) FROM imchat_new_friend WHERE userId = ? AND isRead = 0";
          final SQLiteStatement _stmt = _connection.prepare(_sql);
          try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, userId);
            final Integer _result;
            if (_stmt.step() && !_stmt.isNull(0)) {
              final int _tmp;
              _tmp = (int) (_stmt.getLong(0));
              _result = _tmp;
            } else {
              _result = null;
            }
            return _result;
          } finally {
            _stmt.close();
          }
        });
  }

  // Deletes every row in the table; open Flows then emit an empty list or a count of 0.
  @Override
  public void deleteAllNewFriends() {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
          final String _sql = "DELETE FROM imchat_new_friend";
          final SQLiteStatement _stmt = _connection.prepare(_sql);
          try {
            _stmt.step();
            return null;
          } finally {
            _stmt.close();
          }
        });
  }

  // Observed list of unread rows for one user, highest logId first; after markAllAsReadByUserId
  // for that user, the next emission is empty.
  @Override
  public Flow<List<IMChatNewFriend>> getUnreadNewFriendsByUserId(final int userId) {
    return FlowUtil.createFlow(__db, false, new String[] {"imchat_new_friend"}, (_connection) -> {
          final String _sql = "SELECT * FROM imchat_new_friend WHERE userId = ? AND isRead = 0 ORDER BY logId DESC";
          final SQLiteStatement _stmt = _connection.prepare(_sql);
          try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, userId);
            final int _columnIndexOfLogId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "logId");
            final int _columnIndexOfIsAgree = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isAgree");
            final int _columnIndexOfIsReject = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isReject");
            final int _columnIndexOfUserId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "userId");
            final int _columnIndexOfRemark = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "remark");
            final int _columnIndexOfAvatar = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "avatar");
            final int _columnIndexOfNickname = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "nickname");
            final int _columnIndexOfIsRead = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isRead");
            final List<IMChatNewFriend> _result = new ArrayList<IMChatNewFriend>();
            while (_stmt.step()) {
              final IMChatNewFriend _item;
              final int _tmpLogId;
              _tmpLogId = (int) (_stmt.getLong(_columnIndexOfLogId));
              final boolean _tmpIsAgree;
              final int _tmp;
              _tmp = (int) (_stmt.getLong(_columnIndexOfIsAgree));
              _tmpIsAgree = _tmp != 0;
              final boolean _tmpIsReject;
              final int _tmp_1;
              _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsReject));
              _tmpIsReject = _tmp_1 != 0;
              final int _tmpUserId;
              _tmpUserId = (int) (_stmt.getLong(_columnIndexOfUserId));
              final String _tmpRemark;
              if (_stmt.isNull(_columnIndexOfRemark)) {
                _tmpRemark = null;
              } else {
                _tmpRemark = _stmt.getText(_columnIndexOfRemark);
              }
              final String _tmpAvatar;
              if (_stmt.isNull(_columnIndexOfAvatar)) {
                _tmpAvatar = null;
              } else {
                _tmpAvatar = _stmt.getText(_columnIndexOfAvatar);
              }
              final String _tmpNickname;
              if (_stmt.isNull(_columnIndexOfNickname)) {
                _tmpNickname = null;
              } else {
                _tmpNickname = _stmt.getText(_columnIndexOfNickname);
              }
              final boolean _tmpIsRead;
              final int _tmp_2;
              _tmp_2 = (int) (_stmt.getLong(_columnIndexOfIsRead));
              _tmpIsRead = _tmp_2 != 0;
              _item = new IMChatNewFriend(_tmpLogId,_tmpIsAgree,_tmpIsReject,_tmpUserId,_tmpRemark,_tmpAvatar,_tmpNickname,_tmpIsRead);
              _result.add(_item);
            }
            return _result;
          } finally {
            _stmt.close();
          }
        });
  }

  // Observed form of the pending filter for one user; accepting or rejecting a request through the
  // update methods drops it from the next emission.
  @Override
  public Flow<List<IMChatNewFriend>> getPendingNewFriendsByUserId(final int userId) {
    return FlowUtil.createFlow(__db, false, new String[] {"imchat_new_friend"}, (_connection) -> {
          final String _sql = "SELECT * FROM imchat_new_friend WHERE userId = ? AND isAgree = 0 AND isReject = 0 ORDER BY logId DESC";
          final SQLiteStatement _stmt = _connection.prepare(_sql);
          try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, userId);
            final int _columnIndexOfLogId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "logId");
            final int _columnIndexOfIsAgree = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isAgree");
            final int _columnIndexOfIsReject = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isReject");
            final int _columnIndexOfUserId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "userId");
            final int _columnIndexOfRemark = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "remark");
            final int _columnIndexOfAvatar = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "avatar");
            final int _columnIndexOfNickname = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "nickname");
            final int _columnIndexOfIsRead = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isRead");
            final List<IMChatNewFriend> _result = new ArrayList<IMChatNewFriend>();
            while (_stmt.step()) {
              final IMChatNewFriend _item;
              final int _tmpLogId;
              _tmpLogId = (int) (_stmt.getLong(_columnIndexOfLogId));
              final boolean _tmpIsAgree;
              final int _tmp;
              _tmp = (int) (_stmt.getLong(_columnIndexOfIsAgree));
              _tmpIsAgree = _tmp != 0;
              final boolean _tmpIsReject;
              final int _tmp_1;
              _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsReject));
              _tmpIsReject = _tmp_1 != 0;
              final int _tmpUserId;
              _tmpUserId = (int) (_stmt.getLong(_columnIndexOfUserId));
              final String _tmpRemark;
              if (_stmt.isNull(_columnIndexOfRemark)) {
                _tmpRemark = null;
              } else {
                _tmpRemark = _stmt.getText(_columnIndexOfRemark);
              }
              final String _tmpAvatar;
              if (_stmt.isNull(_columnIndexOfAvatar)) {
                _tmpAvatar = null;
              } else {
                _tmpAvatar = _stmt.getText(_columnIndexOfAvatar);
              }
              final String _tmpNickname;
              if (_stmt.isNull(_columnIndexOfNickname)) {
                _tmpNickname = null;
              } else {
                _tmpNickname = _stmt.getText(_columnIndexOfNickname);
              }
              final boolean _tmpIsRead;
              final int _tmp_2;
              _tmp_2 = (int) (_stmt.getLong(_columnIndexOfIsRead));
              _tmpIsRead = _tmp_2 != 0;
              _item = new IMChatNewFriend(_tmpLogId,_tmpIsAgree,_tmpIsReject,_tmpUserId,_tmpRemark,_tmpAvatar,_tmpNickname,_tmpIsRead);
              _result.add(_item);
            }
            return _result;
          } finally {
            _stmt.close();
          }
        });
  }

  // Returns an empty list because every column maps straight to int, boolean or String and needs
  // no TypeConverter class.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
