/*
 * Defines the Room database behind the app's chat data. It declares ten SQLite tables of user,
 * group and chat records, and offers one lazily built DAO getter for each DAO type. The open
 * delegate from createOpenDelegate creates the tables on a fresh install and compares every
 * table's columns and indices with the live schema when the database is opened. It also starts the
 * invalidation tracker on each opened connection. Every DAO receives this database, so all DAOs
 * share its connections and change tracking. The same ten table names appear in clearAllTables,
 * createInvalidationTracker, createAllTables and dropAllTables, so adding or renaming a table
 * means changing all four lists together with onValidateSchema.
 */
package cn.evbetec.app.data;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import cn.evbetec.app.data.dao.IMChatConversationDao;
import cn.evbetec.app.data.dao.IMChatConversationDao_Impl;
import cn.evbetec.app.data.dao.IMChatLogDao;
import cn.evbetec.app.data.dao.IMChatLogDao_Impl;
import cn.evbetec.app.data.dao.IMChatNewFriendDao;
import cn.evbetec.app.data.dao.IMChatNewFriendDao_Impl;
import cn.evbetec.app.data.dao.IMGroupDao;
import cn.evbetec.app.data.dao.IMGroupDao_Impl;
import cn.evbetec.app.data.dao.IMGroupInviteLogDao;
import cn.evbetec.app.data.dao.IMGroupInviteLogDao_Impl;
import cn.evbetec.app.data.dao.IMGroupMemberBlockLogDao;
import cn.evbetec.app.data.dao.IMGroupMemberBlockLogDao_Impl;
import cn.evbetec.app.data.dao.IMGroupMemberKickoutLogDao;
import cn.evbetec.app.data.dao.IMGroupMemberKickoutLogDao_Impl;
import cn.evbetec.app.data.dao.IMGroupMemberQuitLogDao;
import cn.evbetec.app.data.dao.IMGroupMemberQuitLogDao_Impl;
import cn.evbetec.app.data.dao.IMUserFriendDao;
import cn.evbetec.app.data.dao.IMUserFriendDao_Impl;
import cn.evbetec.app.data.dao.IMUserGroupDao;
import cn.evbetec.app.data.dao.IMUserGroupDao_Impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete AppDatabase that Room loads by adding the _Impl suffix to the abstract class name. Each
 * abstract DAO accessor is answered here with a cached implementation bound to this instance.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Each DAO field starts null and is assigned at most once, inside synchronized(this) in its
   * getter. Because the field is volatile, a thread that sees a non-null value on the unlocked
   * first check also sees a fully constructed DAO.
   */
  private volatile IMChatConversationDao _iMChatConversationDao;

  private volatile IMChatLogDao _iMChatLogDao;

  private volatile IMChatNewFriendDao _iMChatNewFriendDao;

  private volatile IMGroupDao _iMGroupDao;

  private volatile IMGroupInviteLogDao _iMGroupInviteLogDao;

  private volatile IMGroupMemberBlockLogDao _iMGroupMemberBlockLogDao;

  private volatile IMGroupMemberKickoutLogDao _iMGroupMemberKickoutLogDao;

  private volatile IMGroupMemberQuitLogDao _iMGroupMemberQuitLogDao;

  private volatile IMUserFriendDao _iMUserFriendDao;

  private volatile IMUserGroupDao _iMUserGroupDao;

  /**
   * Deletes the rows of all ten tables but keeps their structure. Room's performClear does the
   * work, so a table left out of this list would keep its rows.
   */
  @Override
  public void clearAllTables() {
    // The false flag fits a schema in which no table declares a foreign key; every foreign key set
    // in onValidateSchema is empty. No ordering between tables is needed for the deletes to
    // succeed.
    super.performClear(false, "imuser_friend", "imuser_group", "imgroup", "imchat_log", "imchat_conversation", "imchat_new_friend", "imgroup_invite_log", "imgroup_member_block_log", "imgroup_member_quit_log", "imgroup_member_kickout_log");
  }

  @Override
  @NonNull
  public InvalidationTracker createInvalidationTracker() {
    // The shadow table map is empty because no table is an FTS table whose content lives in
    // another table.
    final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    // The view map is empty because the schema defines no database views, so no view depends on
    // these tables.
    final HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
    // Only the tables listed here produce change notifications. A table created in createAllTables
    // but missing from this list would never make observing queries refresh.
    return new InvalidationTracker(this, shadowTablesMap, viewTables, "imuser_friend","imuser_group","imgroup","imchat_log","imchat_conversation","imchat_new_friend","imgroup_invite_log","imgroup_member_block_log","imgroup_member_quit_log","imgroup_member_kickout_log");
  }

  /**
   * Room asks for the migrations it should generate automatically between schema versions.
   */
  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // The delegate declares schema version 1 and no auto migrations, so the list is always empty.
    // The supplied spec map is not read.
    return new ArrayList<Migration>();
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // An empty set means the database builder does not need any AutoMigrationSpec instance.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  /**
   * Room checks this map against the type converters supplied when the database is built, so a DAO
   * that needs a converter fails early instead of at query time.
   */
  @Override
  @NonNull
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Keys are DAO interfaces and values come from each implementation's static
    // getRequiredConverters. Each of the ten DAO types appears once, so every DAO is covered.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(IMUserGroupDao.class, IMUserGroupDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(IMUserFriendDao.class, IMUserFriendDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(IMGroupDao.class, IMGroupDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(IMChatLogDao.class, IMChatLogDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(IMChatConversationDao.class, IMChatConversationDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(IMChatNewFriendDao.class, IMChatNewFriendDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(IMGroupInviteLogDao.class, IMGroupInviteLogDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(IMGroupMemberQuitLogDao.class, IMGroupMemberQuitLogDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(IMGroupMemberKickoutLogDao.class, IMGroupMemberKickoutLogDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(IMGroupMemberBlockLogDao.class, IMGroupMemberBlockLogDao_Impl.getRequiredConverters());
    // The map has ten entries, one for each DAO field above.
    return _typeConvertersMap;
  }

  /**
   * Double-checked lazy getter. On the first call the field is null, so the thread takes the lock,
   * checks again, builds IMChatConversationDao_Impl(this) and stores it. Later calls return at the
   * first check without locking. If two threads race, the second one finds the field already set
   * inside the lock and gets the same instance.
   */
  @Override
  public IMChatConversationDao imChatConversationDao() {
    if (_iMChatConversationDao != null) {
      return _iMChatConversationDao;
    } else {
      // Locking on this serializes construction across all ten getters. Only the first access to
      // each DAO contends for the lock.
      synchronized(this) {
        // This second check stops a thread that waited for the lock from replacing an instance
        // that another thread has just stored.
        if(_iMChatConversationDao == null) {
          _iMChatConversationDao = new IMChatConversationDao_Impl(this);
        }
        return _iMChatConversationDao;
      }
    }
  }

  /**
   * Same lazy, locked construction as the conversation getter, here for the chat log DAO.
   */
  @Override
  public IMChatLogDao imChatLogDao() {
    if (_iMChatLogDao != null) {
      return _iMChatLogDao;
    } else {
      synchronized(this) {
        if(_iMChatLogDao == null) {
          _iMChatLogDao = new IMChatLogDao_Impl(this);
        }
        return _iMChatLogDao;
      }
    }
  }

  /**
   * Builds and caches IMChatNewFriendDao_Impl the same way, so the returned instance is the same
   * for the life of this database.
   */
  @Override
  public IMChatNewFriendDao imChatNewFriendDao() {
    if (_iMChatNewFriendDao != null) {
      return _iMChatNewFriendDao;
    } else {
      synchronized(this) {
        if(_iMChatNewFriendDao == null) {
          _iMChatNewFriendDao = new IMChatNewFriendDao_Impl(this);
        }
        return _iMChatNewFriendDao;
      }
    }
  }

  /**
   * Caches IMGroupDao_Impl using the same null check, lock, recheck and assignment.
   */
  @Override
  public IMGroupDao imGroupDao() {
    if (_iMGroupDao != null) {
      return _iMGroupDao;
    } else {
      synchronized(this) {
        if(_iMGroupDao == null) {
          _iMGroupDao = new IMGroupDao_Impl(this);
        }
        return _iMGroupDao;
      }
    }
  }

  /**
   * Caches the group invite log DAO with the shared locking pattern.
   */
  @Override
  public IMGroupInviteLogDao imGroupInviteLogDao() {
    if (_iMGroupInviteLogDao != null) {
      return _iMGroupInviteLogDao;
    } else {
      synchronized(this) {
        if(_iMGroupInviteLogDao == null) {
          _iMGroupInviteLogDao = new IMGroupInviteLogDao_Impl(this);
        }
        return _iMGroupInviteLogDao;
      }
    }
  }

  /**
   * Caches the group member block log DAO with the shared locking pattern.
   */
  @Override
  public IMGroupMemberBlockLogDao imGroupMemberBlockLogDao() {
    if (_iMGroupMemberBlockLogDao != null) {
      return _iMGroupMemberBlockLogDao;
    } else {
      synchronized(this) {
        if(_iMGroupMemberBlockLogDao == null) {
          _iMGroupMemberBlockLogDao = new IMGroupMemberBlockLogDao_Impl(this);
        }
        return _iMGroupMemberBlockLogDao;
      }
    }
  }

  /**
   * Returns the IMGroupMemberKickoutLogDao held in _iMGroupMemberKickoutLogDao, built once under
   * the same lock as the other getters.
   */
  @Override
  public IMGroupMemberKickoutLogDao imGroupMemberRemoveLogDao() {
    if (_iMGroupMemberKickoutLogDao != null) {
      return _iMGroupMemberKickoutLogDao;
    } else {
      synchronized(this) {
        if(_iMGroupMemberKickoutLogDao == null) {
          _iMGroupMemberKickoutLogDao = new IMGroupMemberKickoutLogDao_Impl(this);
        }
        return _iMGroupMemberKickoutLogDao;
      }
    }
  }

  /**
   * Returns the IMGroupMemberQuitLogDao held in _iMGroupMemberQuitLogDao, built once the same way.
   */
  @Override
  public IMGroupMemberQuitLogDao imGroupQuitLogDao() {
    if (_iMGroupMemberQuitLogDao != null) {
      return _iMGroupMemberQuitLogDao;
    } else {
      synchronized(this) {
        if(_iMGroupMemberQuitLogDao == null) {
          _iMGroupMemberQuitLogDao = new IMGroupMemberQuitLogDao_Impl(this);
        }
        return _iMGroupMemberQuitLogDao;
      }
    }
  }

  /**
   * Caches the user friend DAO with the shared locking pattern.
   */
  @Override
  public IMUserFriendDao imUserFriendDao() {
    if (_iMUserFriendDao != null) {
      return _iMUserFriendDao;
    } else {
      synchronized(this) {
        if(_iMUserFriendDao == null) {
          _iMUserFriendDao = new IMUserFriendDao_Impl(this);
        }
        return _iMUserFriendDao;
      }
    }
  }

  /**
   * Caches the user group DAO with the shared locking pattern. It is the last of the ten getters.
   */
  @Override
  public IMUserGroupDao imUserGroupDao() {
    if (_iMUserGroupDao != null) {
      return _iMUserGroupDao;
    } else {
      synchronized(this) {
        if(_iMUserGroupDao == null) {
          _iMUserGroupDao = new IMUserGroupDao_Impl(this);
        }
        return _iMUserGroupDao;
      }
    }
  }

  /**
   * Builds the callbacks Room runs while opening the file: table creation, destructive drop, hooks
   * around migration, and schema validation.
   */
  @Override
  @NonNull
  public RoomOpenDelegate createOpenDelegate() {
    // The first argument is the schema version, which is 1. The first hash string is the one
    // createAllTables stores in room_master_table. Room compares the stored hash with this one to
    // detect a schema that changed while the version number did not.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(1, "2a3bba4562580669f3d571b2304e3b76", "1b59817c64db9aea3058871514468ba9") {
      @Override
      public void createAllTables(@NonNull final SQLiteConnection connection) {
        // Every imuser_friend column is NOT NULL, so inserting a null string fails at the SQLite
        // level. The id primary key comes from the stored entity, not from AUTOINCREMENT.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `imuser_friend` (`id` INTEGER NOT NULL, `imuser_group_id` INTEGER NOT NULL, `username` TEXT NOT NULL, `nickname` TEXT NOT NULL, `avatar` TEXT NOT NULL, `agentid` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // This is a composite index with username first. A lookup by username alone, or by
        // username and nickname, can use it. A lookup by nickname alone cannot.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_imuser_friend_username_nickname` ON `imuser_friend` (`username`, `nickname`)");
        // imuser_group is keyed by id and indexed on groupname only. The sort column has no index.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `imuser_group` (`id` INTEGER NOT NULL, `sort` INTEGER NOT NULL, `groupname` TEXT NOT NULL, PRIMARY KEY(`id`))");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_imuser_group_groupname` ON `imuser_group` (`groupname`)");
        // imgroup uses group_id, not id, as its primary key. So two rows with the same group_id
        // conflict on insert.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `imgroup` (`group_id` INTEGER NOT NULL, `nospeak` INTEGER NOT NULL, `groupname` TEXT NOT NULL, `addtype` TEXT NOT NULL, `avatar` TEXT NOT NULL, `authority` TEXT NOT NULL, `notice` TEXT NOT NULL, PRIMARY KEY(`group_id`))");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_imgroup_groupname` ON `imgroup` (`groupname`)");
        // In imchat_log the primary key is cid. The separate id column is an ordinary NOT NULL
        // value, indexed together with fromid on the next statement.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `imchat_log` (`cid` INTEGER NOT NULL, `system` INTEGER NOT NULL, `type` TEXT NOT NULL, `fromid` INTEGER NOT NULL, `id` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `mine` INTEGER NOT NULL, `content` TEXT NOT NULL, `username` TEXT NOT NULL, `avatar` TEXT NOT NULL, `is_revoke` INTEGER NOT NULL, `timestamp_revoke` INTEGER NOT NULL, PRIMARY KEY(`cid`))");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_imchat_log_fromid_id` ON `imchat_log` (`fromid`, `id`)");
        // This is the only table with a TEXT primary key. friend_id, group_id, sender_name and
        // sender_avatar may be NULL, and the validation below expects notNull false for exactly
        // those four columns.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `imchat_conversation` (`identifier` TEXT NOT NULL, `friend_id` INTEGER, `group_id` INTEGER, `sender_name` TEXT, `sender_avatar` TEXT, `date` INTEGER NOT NULL, `last_msg` TEXT NOT NULL, `count` INTEGER NOT NULL, `is_top` INTEGER NOT NULL, PRIMARY KEY(`identifier`))");
        // The column names here are camelCase, such as logId and isAgree. Validation matches them
        // exactly as spelled, so renaming them in one place alone breaks schema checks.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `imchat_new_friend` (`logId` INTEGER NOT NULL, `isAgree` INTEGER NOT NULL, `isReject` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `remark` TEXT NOT NULL, `avatar` TEXT NOT NULL, `nickname` TEXT NOT NULL, `isRead` INTEGER NOT NULL, PRIMARY KEY(`logId`))");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_imchat_new_friend_userId_nickname` ON `imchat_new_friend` (`userId`, `nickname`)");
        // imgroup_invite_log has no secondary index. Queries by player_id, friend_id or group_id
        // scan the table.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `imgroup_invite_log` (`id` INTEGER NOT NULL, `player_id` INTEGER NOT NULL, `friend_id` INTEGER NOT NULL, `group_id` INTEGER NOT NULL, `date` INTEGER NOT NULL, `is_agree` INTEGER NOT NULL, `is_read` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // With AUTOINCREMENT, SQLite assigns an id when the insert leaves it out, and it does not
        // hand out an id used before, even after deletes.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `imgroup_member_block_log` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `group_id` INTEGER NOT NULL, `player_id` INTEGER NOT NULL, `player_username` TEXT, `player_avatar` TEXT)");
        // Unlike the block and kickout logs, the quit log's id is a plain primary key that the
        // stored entity supplies.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `imgroup_member_quit_log` (`id` INTEGER NOT NULL, `group_id` INTEGER NOT NULL, `player_id` INTEGER NOT NULL, `player_username` TEXT, `player_avatar` TEXT, `date` INTEGER NOT NULL, `is_read` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // The kickout log also uses AUTOINCREMENT and stores two sets of nullable name and avatar
        // fields, one for admin and one for player.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `imgroup_member_kickout_log` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` INTEGER NOT NULL, `group_id` INTEGER NOT NULL, `admin_id` INTEGER NOT NULL, `admin_username` TEXT, `admin_avatar` TEXT, `player_id` INTEGER NOT NULL, `player_username` TEXT, `player_avatar` TEXT)");
        // room_master_table holds the identity hash that Room reads on the next open to confirm
        // the schema.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE lets this statement run again without a duplicate key error. The
        // single row is overwritten rather than duplicated.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2a3bba4562580669f3d571b2304e3b76')");
      }

      // Drops only the ten entity tables. room_master_table is left in place, so a later
      // createAllTables overwrites its row.
      @Override
      public void dropAllTables(@NonNull final SQLiteConnection connection) {
        // IF EXISTS keeps each drop from failing when a table was never created.
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `imuser_friend`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `imuser_group`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `imgroup`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `imchat_log`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `imchat_conversation`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `imchat_new_friend`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `imgroup_invite_log`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `imgroup_member_block_log`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `imgroup_member_quit_log`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `imgroup_member_kickout_log`");
      }

      @Override
      public void onCreate(@NonNull final SQLiteConnection connection) {
      }

      // Runs on every open, after any creation or migration, so change tracking is set up on the
      // connection actually in use.
      @Override
      public void onOpen(@NonNull final SQLiteConnection connection) {
        // Binds the tracker from createInvalidationTracker to this connection. Without it, writes
        // to the tracked tables would not notify observers.
        internalInitInvalidationTracker(connection);
      }

      // Runs before any migration step.
      @Override
      public void onPreMigrate(@NonNull final SQLiteConnection connection) {
        // Removes FTS synchronization triggers so that migrations can alter tables freely. No
        // table here is an FTS table.
        DBUtil.dropFtsSyncTriggers(connection);
      }

      @Override
      public void onPostMigrate(@NonNull final SQLiteConnection connection) {
      }

      // Compares, table by table, the schema the entities expect with what SQLite reports. It
      // stops at the first table that differs and returns an invalid result describing it. It
      // returns a valid result only after all ten tables match.
      @Override
      @NonNull
      public RoomOpenDelegate.ValidationResult onValidateSchema(
          @NonNull final SQLiteConnection connection) {
        // The initial capacity of each column map equals the number of columns for its table; here
        // that is six for imuser_friend.
        final HashMap<String, TableInfo.Column> _columnsUserFriend = new HashMap<String, TableInfo.Column>(6);
        // The Column arguments are name, declared type, notNull, primary key position, default
        // value and origin. The position 1 marks id as the only primary key column, and 0 marks
        // every column that is not part of the key.
        _columnsUserFriend.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserFriend.put("imuser_group_id", new TableInfo.Column("imuser_group_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserFriend.put("username", new TableInfo.Column("username", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserFriend.put("nickname", new TableInfo.Column("nickname", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserFriend.put("avatar", new TableInfo.Column("avatar", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserFriend.put("agentid", new TableInfo.Column("agentid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // An empty foreign key set must match the live table, which declares no REFERENCES
        // clauses.
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserFriend = new HashSet<TableInfo.ForeignKey>(0);
        // The index set has capacity one, for the single index created in createAllTables.
        final HashSet<TableInfo.Index> _indicesUserFriend = new HashSet<TableInfo.Index>(1);
        // The arguments are the index name, unique set to false, the ordered column list and one
        // sort order for each column. Listing nickname before username here would no longer match
        // the live index.
        _indicesUserFriend.add(new TableInfo.Index("index_imuser_friend_username_nickname", false, Arrays.asList("username", "nickname"), Arrays.asList("ASC", "ASC")));
        // Assembles the expected description from table name, columns, foreign keys and indices.
        final TableInfo _infoUserFriend = new TableInfo("imuser_friend", _columnsUserFriend, _foreignKeysUserFriend, _indicesUserFriend);
        // Reads the actual table description from SQLite through the given connection.
        final TableInfo _existingUserFriend = TableInfo.Companion.read(connection, "imuser_friend");
        // Equality compares columns, foreign keys and indices. For example, a live imuser_friend
        // whose avatar column allowed NULL would differ in notNull and fail here.
        if (!_infoUserFriend.equals(_existingUserFriend)) {
          // The message names the table and its entity class, then prints the expected and found
          // descriptions so the difference can be read side by side.
          return new RoomOpenDelegate.ValidationResult(false, "imuser_friend(cn.evbetec.app.data.entity.IMUserFriend).\n"
                  + " Expected:\n" + _infoUserFriend + "\n"
                  + " Found:\n" + _existingUserFriend);
        }
        // Expects three imuser_group columns with id as primary key and a single-column groupname
        // index.
        final HashMap<String, TableInfo.Column> _columnsUserGroup = new HashMap<String, TableInfo.Column>(3);
        _columnsUserGroup.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserGroup.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserGroup.put("groupname", new TableInfo.Column("groupname", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserGroup = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserGroup = new HashSet<TableInfo.Index>(1);
        _indicesUserGroup.add(new TableInfo.Index("index_imuser_group_groupname", false, Arrays.asList("groupname"), Arrays.asList("ASC")));
        final TableInfo _infoUserGroup = new TableInfo("imuser_group", _columnsUserGroup, _foreignKeysUserGroup, _indicesUserGroup);
        final TableInfo _existingUserGroup = TableInfo.Companion.read(connection, "imuser_group");
        if (!_infoUserGroup.equals(_existingUserGroup)) {
          return new RoomOpenDelegate.ValidationResult(false, "imuser_group(cn.evbetec.app.data.entity.IMUserGroup).\n"
                  + " Expected:\n" + _infoUserGroup + "\n"
                  + " Found:\n" + _existingUserGroup);
        }
        // Expects seven imgroup columns with group_id as primary key position 1, matching the
        // CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsGroup = new HashMap<String, TableInfo.Column>(7);
        _columnsGroup.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("nospeak", new TableInfo.Column("nospeak", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("groupname", new TableInfo.Column("groupname", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("addtype", new TableInfo.Column("addtype", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("avatar", new TableInfo.Column("avatar", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("authority", new TableInfo.Column("authority", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("notice", new TableInfo.Column("notice", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroup = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGroup = new HashSet<TableInfo.Index>(1);
        _indicesGroup.add(new TableInfo.Index("index_imgroup_groupname", false, Arrays.asList("groupname"), Arrays.asList("ASC")));
        final TableInfo _infoGroup = new TableInfo("imgroup", _columnsGroup, _foreignKeysGroup, _indicesGroup);
        final TableInfo _existingGroup = TableInfo.Companion.read(connection, "imgroup");
        if (!_infoGroup.equals(_existingGroup)) {
          return new RoomOpenDelegate.ValidationResult(false, "imgroup(cn.evbetec.app.data.entity.IMGroup).\n"
                  + " Expected:\n" + _infoGroup + "\n"
                  + " Found:\n" + _existingGroup);
        }
        // Expects twelve imchat_log columns, all NOT NULL, with cid as the key.
        final HashMap<String, TableInfo.Column> _columnsChatLog = new HashMap<String, TableInfo.Column>(12);
        _columnsChatLog.put("cid", new TableInfo.Column("cid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatLog.put("system", new TableInfo.Column("system", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatLog.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatLog.put("fromid", new TableInfo.Column("fromid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Here id has primary key position 0 because cid, not id, is the key of this table.
        _columnsChatLog.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatLog.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatLog.put("mine", new TableInfo.Column("mine", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatLog.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatLog.put("username", new TableInfo.Column("username", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatLog.put("avatar", new TableInfo.Column("avatar", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatLog.put("is_revoke", new TableInfo.Column("is_revoke", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatLog.put("timestamp_revoke", new TableInfo.Column("timestamp_revoke", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatLog = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChatLog = new HashSet<TableInfo.Index>(1);
        _indicesChatLog.add(new TableInfo.Index("index_imchat_log_fromid_id", false, Arrays.asList("fromid", "id"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoChatLog = new TableInfo("imchat_log", _columnsChatLog, _foreignKeysChatLog, _indicesChatLog);
        final TableInfo _existingChatLog = TableInfo.Companion.read(connection, "imchat_log");
        if (!_infoChatLog.equals(_existingChatLog)) {
          return new RoomOpenDelegate.ValidationResult(false, "imchat_log(cn.evbetec.app.data.entity.IMChatLog).\n"
                  + " Expected:\n" + _infoChatLog + "\n"
                  + " Found:\n" + _existingChatLog);
        }
        // Expects nine imchat_conversation columns with identifier as the TEXT primary key.
        final HashMap<String, TableInfo.Column> _columnsChatConversation = new HashMap<String, TableInfo.Column>(9);
        _columnsChatConversation.put("identifier", new TableInfo.Column("identifier", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // notNull false matches the nullable friend_id in the CREATE statement. Making it NOT NULL
        // in only one of the two places would fail validation.
        _columnsChatConversation.put("friend_id", new TableInfo.Column("friend_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatConversation.put("group_id", new TableInfo.Column("group_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatConversation.put("sender_name", new TableInfo.Column("sender_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatConversation.put("sender_avatar", new TableInfo.Column("sender_avatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatConversation.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatConversation.put("last_msg", new TableInfo.Column("last_msg", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatConversation.put("count", new TableInfo.Column("count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatConversation.put("is_top", new TableInfo.Column("is_top", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatConversation = new HashSet<TableInfo.ForeignKey>(0);
        // No index is expected for imchat_conversation.
        final HashSet<TableInfo.Index> _indicesChatConversation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChatConversation = new TableInfo("imchat_conversation", _columnsChatConversation, _foreignKeysChatConversation, _indicesChatConversation);
        final TableInfo _existingChatConversation = TableInfo.Companion.read(connection, "imchat_conversation");
        if (!_infoChatConversation.equals(_existingChatConversation)) {
          return new RoomOpenDelegate.ValidationResult(false, "imchat_conversation(cn.evbetec.app.data.entity.IMChatConversation).\n"
                  + " Expected:\n" + _infoChatConversation + "\n"
                  + " Found:\n" + _existingChatConversation);
        }
        // Expects eight imchat_new_friend columns with logId as the key and the composite userId
        // and nickname index.
        final HashMap<String, TableInfo.Column> _columnsChatNewFriend = new HashMap<String, TableInfo.Column>(8);
        _columnsChatNewFriend.put("logId", new TableInfo.Column("logId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatNewFriend.put("isAgree", new TableInfo.Column("isAgree", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatNewFriend.put("isReject", new TableInfo.Column("isReject", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatNewFriend.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatNewFriend.put("remark", new TableInfo.Column("remark", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatNewFriend.put("avatar", new TableInfo.Column("avatar", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatNewFriend.put("nickname", new TableInfo.Column("nickname", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatNewFriend.put("isRead", new TableInfo.Column("isRead", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatNewFriend = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChatNewFriend = new HashSet<TableInfo.Index>(1);
        _indicesChatNewFriend.add(new TableInfo.Index("index_imchat_new_friend_userId_nickname", false, Arrays.asList("userId", "nickname"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoChatNewFriend = new TableInfo("imchat_new_friend", _columnsChatNewFriend, _foreignKeysChatNewFriend, _indicesChatNewFriend);
        final TableInfo _existingChatNewFriend = TableInfo.Companion.read(connection, "imchat_new_friend");
        if (!_infoChatNewFriend.equals(_existingChatNewFriend)) {
          return new RoomOpenDelegate.ValidationResult(false, "imchat_new_friend(cn.evbetec.app.data.entity.IMChatNewFriend).\n"
                  + " Expected:\n" + _infoChatNewFriend + "\n"
                  + " Found:\n" + _existingChatNewFriend);
        }
        // Expects seven imgroup_invite_log columns with no indices.
        final HashMap<String, TableInfo.Column> _columnsGroupInviteLog = new HashMap<String, TableInfo.Column>(7);
        _columnsGroupInviteLog.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupInviteLog.put("player_id", new TableInfo.Column("player_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupInviteLog.put("friend_id", new TableInfo.Column("friend_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupInviteLog.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupInviteLog.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupInviteLog.put("is_agree", new TableInfo.Column("is_agree", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupInviteLog.put("is_read", new TableInfo.Column("is_read", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroupInviteLog = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGroupInviteLog = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGroupInviteLog = new TableInfo("imgroup_invite_log", _columnsGroupInviteLog, _foreignKeysGroupInviteLog, _indicesGroupInviteLog);
        final TableInfo _existingGroupInviteLog = TableInfo.Companion.read(connection, "imgroup_invite_log");
        if (!_infoGroupInviteLog.equals(_existingGroupInviteLog)) {
          return new RoomOpenDelegate.ValidationResult(false, "imgroup_invite_log(cn.evbetec.app.data.entity.IMGroupInviteLog).\n"
                  + " Expected:\n" + _infoGroupInviteLog + "\n"
                  + " Found:\n" + _existingGroupInviteLog);
        }
        // Expects five block log columns. AUTOINCREMENT is not part of the comparison, only the
        // type, nullability and key position of id.
        final HashMap<String, TableInfo.Column> _columnsGroupMemberBlockLog = new HashMap<String, TableInfo.Column>(5);
        _columnsGroupMemberBlockLog.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMemberBlockLog.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMemberBlockLog.put("player_id", new TableInfo.Column("player_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The name and avatar columns of the block log may be NULL, matching the CREATE statement.
        _columnsGroupMemberBlockLog.put("player_username", new TableInfo.Column("player_username", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMemberBlockLog.put("player_avatar", new TableInfo.Column("player_avatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroupMemberBlockLog = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGroupMemberBlockLog = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGroupMemberBlockLog = new TableInfo("imgroup_member_block_log", _columnsGroupMemberBlockLog, _foreignKeysGroupMemberBlockLog, _indicesGroupMemberBlockLog);
        final TableInfo _existingGroupMemberBlockLog = TableInfo.Companion.read(connection, "imgroup_member_block_log");
        if (!_infoGroupMemberBlockLog.equals(_existingGroupMemberBlockLog)) {
          return new RoomOpenDelegate.ValidationResult(false, "imgroup_member_block_log(cn.evbetec.app.data.entity.IMGroupMemberBlockLog).\n"
                  + " Expected:\n" + _infoGroupMemberBlockLog + "\n"
                  + " Found:\n" + _existingGroupMemberBlockLog);
        }
        // Expects seven quit log columns, with id as the key and nullable player name and avatar.
        final HashMap<String, TableInfo.Column> _columnsGroupMemberQuitLog = new HashMap<String, TableInfo.Column>(7);
        _columnsGroupMemberQuitLog.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMemberQuitLog.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMemberQuitLog.put("player_id", new TableInfo.Column("player_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMemberQuitLog.put("player_username", new TableInfo.Column("player_username", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMemberQuitLog.put("player_avatar", new TableInfo.Column("player_avatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMemberQuitLog.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMemberQuitLog.put("is_read", new TableInfo.Column("is_read", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroupMemberQuitLog = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGroupMemberQuitLog = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGroupMemberQuitLog = new TableInfo("imgroup_member_quit_log", _columnsGroupMemberQuitLog, _foreignKeysGroupMemberQuitLog, _indicesGroupMemberQuitLog);
        final TableInfo _existingGroupMemberQuitLog = TableInfo.Companion.read(connection, "imgroup_member_quit_log");
        if (!_infoGroupMemberQuitLog.equals(_existingGroupMemberQuitLog)) {
          return new RoomOpenDelegate.ValidationResult(false, "imgroup_member_quit_log(cn.evbetec.app.data.entity.IMGroupMemberQuitLog).\n"
                  + " Expected:\n" + _infoGroupMemberQuitLog + "\n"
                  + " Found:\n" + _existingGroupMemberQuitLog);
        }
        // Expects nine kickout log columns, with nullable name and avatar fields for both admin
        // and player.
        final HashMap<String, TableInfo.Column> _columnsGroupMemberKickoutLog = new HashMap<String, TableInfo.Column>(9);
        _columnsGroupMemberKickoutLog.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMemberKickoutLog.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMemberKickoutLog.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMemberKickoutLog.put("admin_id", new TableInfo.Column("admin_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMemberKickoutLog.put("admin_username", new TableInfo.Column("admin_username", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMemberKickoutLog.put("admin_avatar", new TableInfo.Column("admin_avatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMemberKickoutLog.put("player_id", new TableInfo.Column("player_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMemberKickoutLog.put("player_username", new TableInfo.Column("player_username", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMemberKickoutLog.put("player_avatar", new TableInfo.Column("player_avatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroupMemberKickoutLog = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGroupMemberKickoutLog = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGroupMemberKickoutLog = new TableInfo("imgroup_member_kickout_log", _columnsGroupMemberKickoutLog, _foreignKeysGroupMemberKickoutLog, _indicesGroupMemberKickoutLog);
        final TableInfo _existingGroupMemberKickoutLog = TableInfo.Companion.read(connection, "imgroup_member_kickout_log");
        if (!_infoGroupMemberKickoutLog.equals(_existingGroupMemberKickoutLog)) {
          return new RoomOpenDelegate.ValidationResult(false, "imgroup_member_kickout_log(cn.evbetec.app.data.entity.IMGroupMemberKickoutLog).\n"
                  + " Expected:\n" + _infoGroupMemberKickoutLog + "\n"
                  + " Found:\n" + _existingGroupMemberKickoutLog);
        }
        // This result is reached only after all ten tables matched, and it carries no message.
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    // Room keeps this delegate and calls its methods while opening, creating, migrating and
    // validating the database.
    return _openDelegate;
  }
}
