/*
 * Keeps one Room database for the app's chat data, with its file name chosen by user id. Callers
 * use getInstance(), which reads the logged-in user from AppUserManager and fails without one, or
 * getInstance(user) directly. The first call builds the database and caches it in a shared field,
 * and later calls return that cached instance until closeDatabase() clears the field.
 * clearAllData() empties every table of the current instance on the IO dispatcher.
 */
package cn.evbetec.app.data

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.biz.fd
import cn.evbetec.app.core.App
import cn.evbetec.app.data.dao.IMChatConversationDao
import cn.evbetec.app.data.dao.IMChatLogDao
import cn.evbetec.app.data.dao.IMChatNewFriendDao
import cn.evbetec.app.data.dao.IMGroupDao
import cn.evbetec.app.data.dao.IMGroupInviteLogDao
import cn.evbetec.app.data.dao.IMGroupMemberBlockLogDao
import cn.evbetec.app.data.dao.IMGroupMemberKickoutLogDao
import cn.evbetec.app.data.dao.IMGroupMemberQuitLogDao
import cn.evbetec.app.data.dao.IMUserFriendDao
import cn.evbetec.app.data.dao.IMUserGroupDao
import cn.evbetec.app.data.entity.IMChatConversation
import cn.evbetec.app.data.entity.IMChatLog
import cn.evbetec.app.data.entity.IMChatNewFriend
import cn.evbetec.app.data.entity.IMGroup
import cn.evbetec.app.data.entity.IMGroupInviteLog
import cn.evbetec.app.data.entity.IMGroupMemberBlockLog
import cn.evbetec.app.data.entity.IMGroupMemberKickoutLog
import cn.evbetec.app.data.entity.IMGroupMemberQuitLog
import cn.evbetec.app.data.entity.IMUserFriend
import cn.evbetec.app.data.entity.IMUserGroup

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Room checks the stored schema against these entities, so changing any of them needs a higher
 * version here.
 */
@Database(
    entities = [
        // 聊天相关
        IMUserFriend::class,            // 好友
        IMUserGroup::class,             // 群成员
        IMGroup::class,                 // 群聊
        IMChatLog::class,               // 聊天记录
        IMChatConversation::class,      // 聊天会话
        IMChatNewFriend::class,         // 用户好友申请记录

        // IM 群日志模块
        IMGroupInviteLog::class,        // 入群日志
        IMGroupMemberBlockLog::class,   // 禁言日志
        IMGroupMemberQuitLog::class,    // 退群日志
        IMGroupMemberKickoutLog::class  // 移除日志
    ],
    version = 1,
    exportSchema = false

)
/**
 * Room generates the implementation, and each abstract method returns the DAO for one of the
 * entities listed above.
 */
abstract class AppDatabase : RoomDatabase() {

    // 聊天相关
    abstract fun imUserFriendDao(): IMUserFriendDao
    abstract fun imUserGroupDao(): IMUserGroupDao
    abstract fun imGroupDao(): IMGroupDao
    abstract fun imChatLogDao(): IMChatLogDao
    abstract fun imChatConversationDao(): IMChatConversationDao
    abstract fun imChatNewFriendDao(): IMChatNewFriendDao

    // 入群日志、禁言日志、退群日志、移除日志等
    abstract fun imGroupInviteLogDao(): IMGroupInviteLogDao
    abstract fun imGroupMemberBlockLogDao(): IMGroupMemberBlockLogDao
    abstract fun imGroupQuitLogDao(): IMGroupMemberQuitLogDao
    abstract fun imGroupMemberRemoveLogDao(): IMGroupMemberKickoutLogDao

    companion object {
        private const val DATABASE_NAME = "evbetec-db"  // 数据库名
        @Volatile
        private var instance: AppDatabase? = null

        /**
         * 根据不同的用户生成不同的数据库
         *
         * @param user 用户ID
         * @return 数据库名
         */
        private fun generateDatabaseName(user: Int): String {
            // User 0 maps to "evbetec-db" and user 42 maps to "evbetec-db-42", so each user's data
            // lives in its own file.
            val databaseName = if (user == 0) DATABASE_NAME else "$DATABASE_NAME-$user"
            fd("$user 数据库 -> $databaseName")
            return databaseName // 动态生成数据库名
        }

        /**
         * 获取当前用户的数据库实例
         *
         * @return 返回数据库实例
         */
        fun getInstance(): AppDatabase {
            // Without a logged-in user there is no id to pick a database file, so this throws
            // IllegalStateException rather than opening any file.
            val user = AppUserManager.user
            if (user != null) {
                fd("getInstance()获取数据库 -> ${user.id}")
                return getInstance(user.id)
            } else {
                fd("初始化数据库出错，用户不存在")
                throw IllegalStateException("用户不存在，请先登录") // 抛出异常
            }
        }

        /**
         * 获取指定用户ID的数据库实例
         *
         * @param user 用户ID
         * @return 返回数据库实例
         */
        fun getInstance(user: Int): AppDatabase {
            // The outer check skips the lock once a database is built, and the second null check
            // inside synchronized stops two threads from both building one. The user id only
            // matters on the first build, and later calls return the cached instance whatever id
            // they pass.
            return instance ?: synchronized(this) {
                instance ?: buildDatabase(App.INSTANCE, generateDatabaseName(user)).also {
                    instance = it
                    // generateDatabaseName runs again here only for the log text, so its own log
                    // line appears twice.
                    fd("getInstance()获取数据库 -> 用户ID: $user, 数据库名: ${generateDatabaseName(user)}")
                }
            }
        }

        /**
         * 构建数据库实例
         *
         * @param context 上下文对象
         * @param name 数据库名
         * @return 返回 AppDatabase 数据库实例
         */
        private fun buildDatabase(context: Context, name: String): AppDatabase {
            // allowMainThreadQueries lets DAO calls run on the main thread without Room's thread
            // check throwing.
            return Room.databaseBuilder(
                context,
                AppDatabase::class.java,
                name // 根据用户ID生成的名称
            ).allowMainThreadQueries()  // 允许主线程查询
                .build()
        }

        // 提供 suspend 函数来关闭数据库
        suspend fun closeDatabase() {
            // Closing and then clearing the field makes the next getInstance build a new database,
            // which may use another user's id.
            instance?.close()
            instance = null // 清除实例
        }

        /**
         * 清空所有表数据
         */
        suspend fun clearAllData() {
            // getInstance() throws here if no user is logged in.
            withContext(Dispatchers.IO) {
                val db = getInstance()
                db.runInTransaction {
                    db.clearAllTables()  // 清空所有表数据
                }
                // clearAllTables removes rows but leaves the AUTOINCREMENT counters in
                // sqlite_sequence, so deleting them makes new ids start again from 1.
                db.openHelper.writableDatabase.execSQL("DELETE FROM sqlite_sequence")  // 重置自增 ID
            }
        }

    }
}
