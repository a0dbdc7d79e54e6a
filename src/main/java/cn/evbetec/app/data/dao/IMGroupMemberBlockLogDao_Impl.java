package cn.evbetec.app.data.dao;

import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil__DBUtil_androidKt;
import androidx.room.util.SQLiteStatementUtil;

import cn.evbetec.app.data.entity.IMGroupMemberBlockLog;

import h.n0_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import v4.f_2;

@SuppressWarnings({"unchecked", "deprecation"})
public final class IMGroupMemberBlockLogDao_Impl implements IMGroupMemberBlockLogDao {
  private final RoomDatabase __db;

  private final EntityInsertAdapter<IMGroupMemberBlockLog> __insertAdapterOfIMGroupMemberBlockLog;

  public IMGroupMemberBlockLogDao_Impl(@n0_2 final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfIMGroupMemberBlockLog = new EntityInsertAdapter<IMGroupMemberBlockLog>(0) {
      @Override
      @n0_2
      public String createQuery() {
        // nullif(?, 0) sends an id of 0 as NULL, so the key is filled by the database. A nonzero
        // id is kept and, under OR REPLACE, overwrites the row already holding that key.
        return "INSERT OR REPLACE INTO `imgroup_member_block_log` (`id`,`group_id`,`player_id`,`player_username`,`player_avatar`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(@n0_2 final f_2 statement,
          @n0_2 final IMGroupMemberBlockLog entity) {
        statement.h(1, entity.getId());
        statement.h(2, entity.getGroupId());
        statement.h(3, entity.getPlayerId());
        // Username and avatar are optional, so a null value takes its own branch instead of being
        // passed as text.
        if (entity.getUsername() == null) {
          statement.j(4);
        } else {
          statement.S(4, entity.getUsername());
        }
        if (entity.getAvatar() == null) {
          statement.j(5);
        } else {
          statement.S(5, entity.getAvatar());
        }
      }
    };
  }

  @Override
  public void insertBlock(final IMGroupMemberBlockLog block) {
    DBUtil__DBUtil_androidKt.performBlocking(__db,
        false, true,
        _connection -> {
          __insertAdapterOfIMGroupMemberBlockLog.insert(_connection, block);
          return null;
        });
  }

  @Override
  public List<IMGroupMemberBlockLog> getBlocksByGroupId(final int groupId) {
    final String _sql = "SELECT * FROM imgroup_member_block_log WHERE group_id = ?";
    return DBUtil__DBUtil_androidKt.performBlocking(__db,
        true, false,
        _connection -> {
          final f_2 _stmt = _connection.m2(_sql);
          try {
            int _argIndex = 1;
            _stmt.h(_argIndex, groupId);
            final int _cursorIndexOfId = SQLiteStatementUtil.c(_stmt, "id");
            final int _cursorIndexOfGroupId = SQLiteStatementUtil.c(_stmt, "group_id");
            final int _cursorIndexOfPlayerId = SQLiteStatementUtil.c(_stmt, "player_id");
            final int _cursorIndexOfUsername = SQLiteStatementUtil.c(_stmt, "player_username");
            final int _cursorIndexOfAvatar = SQLiteStatementUtil.c(_stmt, "player_avatar");
            final List<IMGroupMemberBlockLog> _result = new ArrayList<IMGroupMemberBlockLog>();
            while (_stmt.g2()) {
              final IMGroupMemberBlockLog _item;
              final int _tmpId;
              // Ids are read as long and narrowed to int, which keeps only the low 32 bits.
              _tmpId = (int) (_stmt.getLong(_cursorIndexOfId));
              final int _tmpGroupId;
              _tmpGroupId = (int) (_stmt.getLong(_cursorIndexOfGroupId));
              final int _tmpPlayerId;
              _tmpPlayerId = (int) (_stmt.getLong(_cursorIndexOfPlayerId));
              final String _tmpUsername;
              // A NULL column reads back as null rather than as text.
              if (_stmt.isNull(_cursorIndexOfUsername)) {
                _tmpUsername = null;
              } else {
                _tmpUsername = _stmt.H1(_cursorIndexOfUsername);
              }
              final String _tmpAvatar;
              if (_stmt.isNull(_cursorIndexOfAvatar)) {
                _tmpAvatar = null;
              } else {
                _tmpAvatar = _stmt.H1(_cursorIndexOfAvatar);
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
    // Removes every matching row, so repeated entries for the same group and player all go at
    // once.
    final String _sql = "DELETE FROM imgroup_member_block_log WHERE group_id = ? AND player_id = ?";
    DBUtil__DBUtil_androidKt.performBlocking(__db,
        false, true,
        _connection -> {
          final f_2 _stmt = _connection.m2(_sql);
          try {
            int _argIndex = 1;
            _stmt.h(_argIndex, groupId);
            _argIndex = 2;
            _stmt.h(_argIndex, playerId);
            _stmt.g2();
            return null;
          } finally {
            _stmt.close();
          }
        });
  }

  @Override
  public int isPlayerBlocked(final int groupId, final int playerId) {
    // COUNT(*) always yields one row. The value is the number of matching entries and can exceed
    // 1.
    final String _sql = "SELECT COUNT(*) FROM imgroup_member_block_log WHERE group_id = ? AND player_id = ?";
    return DBUtil__DBUtil_androidKt.performBlocking(__db,
        true, false,
        _connection -> {
          final f_2 _stmt = _connection.m2(_sql);
          try {
            int _argIndex = 1;
            _stmt.h(_argIndex, groupId);
            _argIndex = 2;
            _stmt.h(_argIndex, playerId);
            final int _result;
            if (_stmt.g2()) {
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

  @n0_2
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, because the fields are ints and strings.
    return Collections.emptyList();
  }
}
