/*
 * Implements the friend DAO over a RoomDatabase by preparing, binding and stepping SQLite
 * statements on a connection that DBUtil hands to each lambda. Writes run through
 * DBUtil.performBlocking as read-write work inside a transaction, and reads run read-only without
 * one. deleteFriendsNotInList uses performSuspending so coroutine callers are not blocked.
 * Whole-entity insert, update and delete go through three adapters built once in the constructor,
 * while the query methods bind their own parameters. Every reader maps rows to IMUserFriend the
 * same way: it looks up the six columns by name, narrows integers from long to int and turns SQL
 * NULL text into null.
 */
package cn.evbetec.app.data.dao;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.room.util.SQLiteStatementUtil;

import cn.evbetec.app.data.entity.IMUserFriend;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import androidx.sqlite.SQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class IMUserFriendDao_Impl implements IMUserFriendDao {
  // The database every method runs against. Together with the three adapters below it is the only
  // state, and all four are set once in the constructor and never change.
  private final RoomDatabase __db;

  // Used by insertFriend and insertFriends. Its statement is INSERT OR REPLACE, so a row that
  // would break a uniqueness constraint, such as one with the same key, is removed and the new row
  // written in its place instead of the insert failing.
  private final EntityInsertAdapter<IMUserFriend> __insertAdapterOfIMUserFriend;

  // Used by deleteFriend. It deletes by id alone, so the other fields of the passed entity do not
  // matter.
  private final EntityDeleteOrUpdateAdapter<IMUserFriend> __deleteAdapterOfIMUserFriend;

  // Used by updateFriend. It rewrites all six columns of the row whose id equals the entity's id.
  private final EntityDeleteOrUpdateAdapter<IMUserFriend> __updateAdapterOfIMUserFriend;

  // Builds the adapters before any DAO method can run, because every write depends on them.
  public IMUserFriendDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfIMUserFriend = new EntityInsertAdapter<IMUserFriend>() {
      @Override
      @NonNull
      public String createQuery() {
        // The column order here fixes the bind indices in bind below: id 1, imuser_group_id 2,
        // username 3, nickname 4, avatar 5, agentid 6.
        return "INSERT OR REPLACE INTO `imuser_friend` (`id`,`imuser_group_id`,`username`,`nickname`,`avatar`,`agentid`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final IMUserFriend entity) {
        // The int getters are widened to long for bindLong, which loses nothing.
        statement.bindLong(1, (long) entity.getId());
        statement.bindLong(2, (long) entity.getImuserGroupId());
        // Null strings are bound as SQL NULL rather than passed to bindText. The same pattern is
        // repeated for nickname and avatar.
        if (entity.getUsername() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getUsername());
        }
        if (entity.getNickname() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getNickname());
        }
        if (entity.getAvatar() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getAvatar());
        }
        statement.bindLong(6, (long) entity.getAgentid());
      }
    };
    this.__deleteAdapterOfIMUserFriend = new EntityDeleteOrUpdateAdapter<IMUserFriend>() {
      @Override
      @NonNull
      public String createQuery() {
        // Only the id is matched. Deleting an entity whose id is not in the table changes nothing
        // and raises no error.
        return "DELETE FROM `imuser_friend` WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final IMUserFriend entity) {
        statement.bindLong(1, (long) entity.getId());
      }
    };
    this.__updateAdapterOfIMUserFriend = new EntityDeleteOrUpdateAdapter<IMUserFriend>() {
      @Override
      @NonNull
      public String createQuery() {
        // OR ABORT makes a constraint violation abort this statement and throw, leaving the row as
        // it was.
        return "UPDATE OR ABORT `imuser_friend` SET `id` = ?,`imuser_group_id` = ?,`username` = ?,`nickname` = ?,`avatar` = ?,`agentid` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final IMUserFriend entity) {
        // Indices 1 to 6 supply the new column values and index 7 the WHERE id. Both come from the
        // same getId, so the row is found by its current id and its id is rewritten to itself. An
        // entity with id 12 updates only row 12.
        statement.bindLong(1, (long) entity.getId());
        statement.bindLong(2, (long) entity.getImuserGroupId());
        if (entity.getUsername() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getUsername());
        }
        if (entity.getNickname() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getNickname());
        }
        if (entity.getAvatar() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getAvatar());
        }
        statement.bindLong(6, (long) entity.getAgentid());
        statement.bindLong(7, (long) entity.getId());
      }
    };
  }

  @Override
  public void insertFriend(final IMUserFriend friend) {
    // The flags mean read-write (false) inside a transaction (true). The lambda returns null
    // because the method is void.
    DBUtil.performBlocking(__db, false, true, (connection) -> {
      __insertAdapterOfIMUserFriend.insert(connection, friend);
      return null;
    });
  }

  @Override
  public void insertFriends(final List<IMUserFriend> friends) {
    DBUtil.performBlocking(__db, false, true, (connection) -> {
      // The adapter runs the insert once per element. Because all of them share one transaction,
      // an exception on any element should leave none of the batch committed.
      __insertAdapterOfIMUserFriend.insert(connection, friends);
      return null;
    });
  }

  @Override
  public void updateFriend(final IMUserFriend friend) {
    DBUtil.performBlocking(__db, false, true, (connection) -> {
      // If no row has the entity's id, the UPDATE matches nothing and the call returns normally.
      __updateAdapterOfIMUserFriend.handle(connection, friend);
      return null;
    });
  }

  @Override
  public void deleteFriend(final IMUserFriend friend) {
    DBUtil.performBlocking(__db, false, true, (connection) -> {
      __deleteAdapterOfIMUserFriend.handle(connection, friend);
      return null;
    });
  }

  @Override
  public void deleteFriendById(final int friendId) {
    DBUtil.performBlocking(__db, false, true, (connection) -> {
      // A fresh statement is prepared on each call and closed in finally, so it is released even
      // when step throws.
      final SQLiteStatement statement = connection.prepare("DELETE FROM imuser_friend WHERE id = ?");
      try {
        int _argIndex = 1;
        statement.bindLong(_argIndex, (long) friendId);
        // step executes the DELETE. No affected-row count is read, so callers cannot tell whether
        // a row matched.
        statement.step();
      } finally {
        statement.close();
      }
      return null;
    });
  }

  @Override
  public void deleteFriendByIds(final List<Integer> friendIds) {
    // The SQL has to be built from the list size before binding, because the number of ?
    // placeholders must equal the number of items bound below. For [3, 7, 9] it becomes DELETE
    // FROM imuser_friend WHERE id IN (?,?,?), with 3, 7 and 9 bound at indices 1 to 3.
    final StringBuilder _stringBuilder = new StringBuilder("DELETE FROM imuser_friend WHERE id IN (");
    final int _inputSize = friendIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    DBUtil.performBlocking(__db, false, true, (connection) -> {
      final SQLiteStatement statement = connection.prepare(_sql);
      try {
        int _argIndex = 1;
        for (Integer _item : friendIds) {
          // A null element is bound as NULL. In SQL, id = NULL is never true, so that slot removes
          // no row.
          if (_item == null) {
            statement.bindNull(_argIndex);
          } else {
            statement.bindLong(_argIndex, (long) _item);
          }
          _argIndex++;
        }
        statement.step();
      } finally {
        statement.close();
      }
      return null;
    });
  }

  @Override
  public void deleteFriendsByGroupId(final int groupId) {
    DBUtil.performBlocking(__db, false, true, (connection) -> {
      // Removes every friend row with this group id. It does not touch the imuser_group table.
      final SQLiteStatement statement = connection.prepare("DELETE FROM imuser_friend WHERE imuser_group_id = ?");
      try {
        int _argIndex = 1;
        statement.bindLong(_argIndex, (long) groupId);
        statement.step();
      } finally {
        statement.close();
      }
      return null;
    });
  }

  @Override
  public IMUserFriend getFriendByUsername(final String username) {
    // The flags mean read-only (true) with no transaction (false). The same setup is used by every
    // query method in this class.
    return DBUtil.performBlocking(__db, true, false, (connection) -> {
      final SQLiteStatement statement = connection.prepare("SELECT * FROM imuser_friend WHERE username = ?");
      try {
        int _argIndex = 1;
        // The interface marks username as non-null, but a null is still bound as NULL. Since
        // username = NULL never matches, that call returns null.
        if (username == null) {
          statement.bindNull(_argIndex);
        } else {
          statement.bindText(_argIndex, username);
        }
        // Column positions are resolved by name once, before stepping. getColumnIndexOrThrow
        // throws if the result set lacks the column, so the table's columns and this mapping have
        // to stay in step.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
        final int _columnIndexOfIMUserGroupId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "imuser_group_id");
        final int _columnIndexOfUsername = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "username");
        final int _columnIndexOfNickname = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "nickname");
        final int _columnIndexOfAvatar = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "avatar");
        final int _columnIndexOfAgentid = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "agentid");
        final IMUserFriend _result;
        // Only the first row the statement yields is mapped. Any other rows with the same username
        // are ignored.
        if (statement.step()) {
          final int _tmpId;
          // SQLite integers come back as long and are narrowed to the entity's int fields with a
          // plain cast.
          _tmpId = (int) (statement.getLong(_columnIndexOfId));
          final int _tmpImuserGroupId;
          _tmpImuserGroupId = (int) (statement.getLong(_columnIndexOfIMUserGroupId));
          final String _tmpUsername;
          if (statement.isNull(_columnIndexOfUsername)) {
            _tmpUsername = null;
          } else {
            _tmpUsername = statement.getText(_columnIndexOfUsername);
          }
          final String _tmpNickname;
          if (statement.isNull(_columnIndexOfNickname)) {
            _tmpNickname = null;
          } else {
            _tmpNickname = statement.getText(_columnIndexOfNickname);
          }
          final String _tmpAvatar;
          if (statement.isNull(_columnIndexOfAvatar)) {
            _tmpAvatar = null;
          } else {
            _tmpAvatar = statement.getText(_columnIndexOfAvatar);
          }
          final int _tmpAgentid;
          _tmpAgentid = (int) (statement.getLong(_columnIndexOfAgentid));
          // The constructor arguments follow the table's column order: id, group id, username,
          // nickname, avatar, agentid.
          _result = new IMUserFriend(_tmpId,_tmpImuserGroupId,_tmpUsername,_tmpNickname,_tmpAvatar,_tmpAgentid);
        } else {
          // No matching row yields null, matching the @Nullable on the interface.
          _result = null;
        }
        return _result;
      } finally {
        statement.close();
      }
    });
  }

  @Override
  public IMUserFriend getFriendById(final int friendId) {
    // Same row mapping as getFriendByUsername, but matched on id.
    return DBUtil.performBlocking(__db, true, false, (connection) -> {
      final SQLiteStatement statement = connection.prepare("SELECT * FROM imuser_friend WHERE id = ?");
      try {
        int _argIndex = 1;
        statement.bindLong(_argIndex, (long) friendId);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
        final int _columnIndexOfIMUserGroupId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "imuser_group_id");
        final int _columnIndexOfUsername = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "username");
        final int _columnIndexOfNickname = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "nickname");
        final int _columnIndexOfAvatar = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "avatar");
        final int _columnIndexOfAgentid = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "agentid");
        final IMUserFriend _result;
        if (statement.step()) {
          final int _tmpId;
          _tmpId = (int) (statement.getLong(_columnIndexOfId));
          final int _tmpImuserGroupId;
          _tmpImuserGroupId = (int) (statement.getLong(_columnIndexOfIMUserGroupId));
          final String _tmpUsername;
          if (statement.isNull(_columnIndexOfUsername)) {
            _tmpUsername = null;
          } else {
            _tmpUsername = statement.getText(_columnIndexOfUsername);
          }
          final String _tmpNickname;
          if (statement.isNull(_columnIndexOfNickname)) {
            _tmpNickname = null;
          } else {
            _tmpNickname = statement.getText(_columnIndexOfNickname);
          }
          final String _tmpAvatar;
          if (statement.isNull(_columnIndexOfAvatar)) {
            _tmpAvatar = null;
          } else {
            _tmpAvatar = statement.getText(_columnIndexOfAvatar);
          }
          final int _tmpAgentid;
          _tmpAgentid = (int) (statement.getLong(_columnIndexOfAgentid));
          _result = new IMUserFriend(_tmpId,_tmpImuserGroupId,_tmpUsername,_tmpNickname,_tmpAvatar,_tmpAgentid);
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
  public List<IMUserFriend> getAllFriends() {
    return DBUtil.performBlocking(__db, true, false, (connection) -> {
      // Rows whose username or nickname is NULL or the empty string are left out. A row with
      // nickname '' is absent here, yet getFriendById still returns it and isFriend reports it.
      final SQLiteStatement statement = connection.prepare("SELECT * FROM imuser_friend WHERE username IS NOT NULL AND username != '' AND nickname IS NOT NULL AND nickname != ''");
      try {
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
        final int _columnIndexOfIMUserGroupId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "imuser_group_id");
        final int _columnIndexOfUsername = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "username");
        final int _columnIndexOfNickname = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "nickname");
        final int _columnIndexOfAvatar = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "avatar");
        final int _columnIndexOfAgentid = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "agentid");
        // When no row qualifies the result is an empty list, never null.
        final List<IMUserFriend> _result = new ArrayList<IMUserFriend>();
        // Each step advances to the next row and returns false after the last one, ending the
        // loop.
        while (statement.step()) {
          final IMUserFriend _item;
          final int _tmpId;
          _tmpId = (int) (statement.getLong(_columnIndexOfId));
          final int _tmpImuserGroupId;
          _tmpImuserGroupId = (int) (statement.getLong(_columnIndexOfIMUserGroupId));
          final String _tmpUsername;
          if (statement.isNull(_columnIndexOfUsername)) {
            _tmpUsername = null;
          } else {
            _tmpUsername = statement.getText(_columnIndexOfUsername);
          }
          final String _tmpNickname;
          if (statement.isNull(_columnIndexOfNickname)) {
            _tmpNickname = null;
          } else {
            _tmpNickname = statement.getText(_columnIndexOfNickname);
          }
          final String _tmpAvatar;
          if (statement.isNull(_columnIndexOfAvatar)) {
            _tmpAvatar = null;
          } else {
            _tmpAvatar = statement.getText(_columnIndexOfAvatar);
          }
          final int _tmpAgentid;
          _tmpAgentid = (int) (statement.getLong(_columnIndexOfAgentid));
          _item = new IMUserFriend(_tmpId,_tmpImuserGroupId,_tmpUsername,_tmpNickname,_tmpAvatar,_tmpAgentid);
          _result.add(_item);
        }
        return _result;
      } finally {
        statement.close();
      }
    });
  }

  @Override
  public List<Integer> getAllFriendIds() {
    return DBUtil.performBlocking(__db, true, false, (connection) -> {
      // The WHERE clause is the same as in getAllFriends, so the ids returned here are exactly the
      // ids of that list.
      final SQLiteStatement statement = connection.prepare("SELECT id FROM imuser_friend WHERE username IS NOT NULL AND username != '' AND nickname IS NOT NULL AND nickname != ''");
      try {
        final List<Integer> _result = new ArrayList<Integer>();
        while (statement.step()) {
          final Integer _item;
          // Index 0 is the only selected column. A NULL id would become a null element in the
          // list.
          if (statement.isNull(0)) {
            _item = null;
          } else {
            final int _tmp;
            _tmp = (int) (statement.getLong(0));
            _item = _tmp;
          }
          _result.add(_item);
        }
        return _result;
      } finally {
        statement.close();
      }
    });
  }

  @Override
  public List<IMUserFriend> getFriendsByGroupId(final int groupId) {
    return DBUtil.performBlocking(__db, true, false, (connection) -> {
      // Unlike getAllFriends, rows are not filtered on username or nickname here.
      final SQLiteStatement statement = connection.prepare("SELECT * FROM imuser_friend WHERE imuser_group_id = ?");
      try {
        int _argIndex = 1;
        statement.bindLong(_argIndex, (long) groupId);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
        final int _columnIndexOfIMUserGroupId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "imuser_group_id");
        final int _columnIndexOfUsername = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "username");
        final int _columnIndexOfNickname = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "nickname");
        final int _columnIndexOfAvatar = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "avatar");
        final int _columnIndexOfAgentid = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "agentid");
        final List<IMUserFriend> _result = new ArrayList<IMUserFriend>();
        while (statement.step()) {
          final IMUserFriend _item;
          final int _tmpId;
          _tmpId = (int) (statement.getLong(_columnIndexOfId));
          final int _tmpImuserGroupId;
          _tmpImuserGroupId = (int) (statement.getLong(_columnIndexOfIMUserGroupId));
          final String _tmpUsername;
          if (statement.isNull(_columnIndexOfUsername)) {
            _tmpUsername = null;
          } else {
            _tmpUsername = statement.getText(_columnIndexOfUsername);
          }
          final String _tmpNickname;
          if (statement.isNull(_columnIndexOfNickname)) {
            _tmpNickname = null;
          } else {
            _tmpNickname = statement.getText(_columnIndexOfNickname);
          }
          final String _tmpAvatar;
          if (statement.isNull(_columnIndexOfAvatar)) {
            _tmpAvatar = null;
          } else {
            _tmpAvatar = statement.getText(_columnIndexOfAvatar);
          }
          final int _tmpAgentid;
          _tmpAgentid = (int) (statement.getLong(_columnIndexOfAgentid));
          _item = new IMUserFriend(_tmpId,_tmpImuserGroupId,_tmpUsername,_tmpNickname,_tmpAvatar,_tmpAgentid);
          _result.add(_item);
        }
        return _result;
      } finally {
        statement.close();
      }
    });
  }

  @Override
  public boolean isFriend(final int userId) {
    // The lambda's boolean is boxed by performBlocking and unboxed by this cast.
    return (Boolean)DBUtil.performBlocking(__db, true, false, (connection) -> {
      final SQLiteStatement statement = connection.prepare("SELECT EXISTS(SELECT 1 FROM imuser_friend WHERE id = ?)");
      try {
        int _argIndex = 1;
        statement.bindLong(_argIndex, (long) userId);
        final boolean _result;
        // SELECT EXISTS always yields exactly one row, so the else branch is reached only if
        // stepping returns no row at all.
        if (statement.step()) {
          final int _tmp;
          _tmp = (int) (statement.getLong(0));
          // EXISTS gives 1 or 0. If a row with id 5 exists, isFriend(5) reads 1 and returns true.
          _result = _tmp != 0;
        } else {
          _result = false;
        }
        return _result;
      } finally {
        statement.close();
      }
    });
  }

  @Override
  public void updateFriendNickname(final int friendId, final String nickname) {
    DBUtil.performBlocking(__db, false, true, (connection) -> {
      // The nickname goes to index 1 and the id to index 2, following the placeholder order in the
      // SQL.
      final SQLiteStatement statement = connection.prepare("UPDATE imuser_friend SET nickname = ? WHERE id = ?");
      try {
        int _argIndex = 1;
        if (nickname == null) {
          statement.bindNull(_argIndex);
        } else {
          statement.bindText(_argIndex, nickname);
        }
        _argIndex = 2;
        statement.bindLong(_argIndex, (long) friendId);
        // If the id matches no row, nothing changes and no error is raised.
        statement.step();
      } finally {
        statement.close();
      }
      return null;
    });
  }

  @Override
  public void updateFriendNicknameAndAvatar(final int friendId,
      final String nickname, final String avatar) {
    DBUtil.performBlocking(__db, false, true, (connection) -> {
      // Both columns are set in one statement, so the nickname and the avatar change together or
      // not at all.
      final SQLiteStatement statement = connection.prepare("UPDATE imuser_friend SET nickname = ?, avatar = ? WHERE id = ?");
      try {
        int _argIndex = 1;
        if (nickname == null) {
          statement.bindNull(_argIndex);
        } else {
          statement.bindText(_argIndex, nickname);
        }
        _argIndex = 2;
        if (avatar == null) {
          statement.bindNull(_argIndex);
        } else {
          statement.bindText(_argIndex, avatar);
        }
        _argIndex = 3;
        statement.bindLong(_argIndex, (long) friendId);
        statement.step();
      } finally {
        statement.close();
      }
      return null;
    });
  }

  @Override
  public IMUserFriend getUserById(final int userId) {
    // The same query and mapping as getFriendById, so both methods return the same row for the
    // same id.
    return DBUtil.performBlocking(__db, true, false, (connection) -> {
      final SQLiteStatement statement = connection.prepare("SELECT * FROM imuser_friend WHERE id = ?");
      try {
        int _argIndex = 1;
        statement.bindLong(_argIndex, (long) userId);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
        final int _columnIndexOfIMUserGroupId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "imuser_group_id");
        final int _columnIndexOfUsername = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "username");
        final int _columnIndexOfNickname = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "nickname");
        final int _columnIndexOfAvatar = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "avatar");
        final int _columnIndexOfAgentid = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "agentid");
        final IMUserFriend _result;
        if (statement.step()) {
          final int _tmpId;
          _tmpId = (int) (statement.getLong(_columnIndexOfId));
          final int _tmpImuserGroupId;
          _tmpImuserGroupId = (int) (statement.getLong(_columnIndexOfIMUserGroupId));
          final String _tmpUsername;
          if (statement.isNull(_columnIndexOfUsername)) {
            _tmpUsername = null;
          } else {
            _tmpUsername = statement.getText(_columnIndexOfUsername);
          }
          final String _tmpNickname;
          if (statement.isNull(_columnIndexOfNickname)) {
            _tmpNickname = null;
          } else {
            _tmpNickname = statement.getText(_columnIndexOfNickname);
          }
          final String _tmpAvatar;
          if (statement.isNull(_columnIndexOfAvatar)) {
            _tmpAvatar = null;
          } else {
            _tmpAvatar = statement.getText(_columnIndexOfAvatar);
          }
          final int _tmpAgentid;
          _tmpAgentid = (int) (statement.getLong(_columnIndexOfAgentid));
          _result = new IMUserFriend(_tmpId,_tmpImuserGroupId,_tmpUsername,_tmpNickname,_tmpAvatar,_tmpAgentid);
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
  public Object deleteFriendsNotInList(final List<Integer> friendIds,
      final Continuation<? super Unit> $completion) {
    // Builds the statement the same way as deleteFriendByIds but with NOT IN, so the listed ids
    // are the rows kept. For [3, 7] every row whose id is neither 3 nor 7 is deleted. If the list
    // holds a null, id NOT IN (...) is never true, so no row is deleted.
    final StringBuilder _stringBuilder = new StringBuilder("DELETE FROM imuser_friend WHERE id NOT IN (");
    final int _inputSize = friendIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Unlike performBlocking, this hands the work to Room's coroutine support and resumes
    // $completion when it is done. The Object result follows the Kotlin suspend convention: it is
    // either the finished value or a marker that the call has suspended.
    return DBUtil.performSuspending(__db, false, true, (connection) -> {
      final SQLiteStatement statement = connection.prepare(_sql);
      try {
        int _argIndex = 1;
        for (Integer _item : friendIds) {
          if (_item == null) {
            statement.bindNull(_argIndex);
          } else {
            statement.bindLong(_argIndex, (long) _item);
          }
          _argIndex++;
        }
        statement.step();
      } finally {
        statement.close();
      }
      // Unit.INSTANCE is the value a Unit-returning suspend function completes with.
      return Unit.INSTANCE;
    }, $completion);
  }

  // Returns an empty list because every column maps straight to an int or a String, so no type
  // converter classes are needed.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
