/*
 * Declares the Room queries over imchat_log for Room to implement; every function is suspend
 * except updateChatLogRevokeStatus. fromid holds the sender and the id column is matched both as a
 * private receiver and as a group id, so private and group reads differ in which columns they test
 * and whether they check type. Keyed reads and single-row updates go through cid, and the two
 * paged group queries each pair with a count query that applies the same filters.
 */
package cn.evbetec.app.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import cn.evbetec.app.data.entity.IMChatLog

/** The chat-log DAO with its suspend functions as Kotlin declares them (IMChatLogDao.java is the decompiled view of the same interface). */
@Dao
interface IMChatLogDao {
    @Query("SELECT * FROM imchat_log")
    suspend fun getAllChatLogs(): List<IMChatLog>

    @Query("SELECT * FROM imchat_log WHERE cid = :cid")
    suspend fun getChatLogById(cid: Int): IMChatLog?

    @Query("SELECT * FROM imchat_log WHERE is_revoke = 1")
    suspend fun getRevokeChatLogs(): List<IMChatLog>

    /**
     * One direction only: logs sent by fromId to toId, oldest first; replies from toId are not
     * included.
     */
    @Query("SELECT * FROM imchat_log WHERE fromid = :fromId  AND id = :toId ORDER BY timestamp ASC")
    suspend fun getChatLogsByIds(fromId: Int, toId: Int): List<IMChatLog>

    /**
     * Matches on id alone without checking type, oldest first.
     */
    @Query("SELECT * FROM imchat_log WHERE id = :groupId ORDER BY timestamp ASC")
    suspend fun getChatLogsByGroupId(groupId: Int): List<IMChatLog>

    @Query("SELECT * FROM imchat_log WHERE type = :type")
    suspend fun getChatLogsByType(type: String): List<IMChatLog>

    @Query("SELECT * FROM imchat_log WHERE system = :isSystem")
    suspend fun getChatLogsBySystem(isSystem: Boolean): List<IMChatLog>

    /**
     * Both bounds are inclusive.
     */
    @Query("SELECT * FROM imchat_log WHERE timestamp BETWEEN :startTime AND :endTime")
    suspend fun getChatLogsBetweenTime(startTime: Long, endTime: Long): List<IMChatLog>

    @Query("SELECT * FROM imchat_log WHERE content LIKE :content")
    suspend fun getChatLogsByContent(content: String): List<IMChatLog>

    @Query("SELECT * FROM imchat_log WHERE avatar LIKE :avatar")
    suspend fun getChatLogsByAvatar(avatar: String): List<IMChatLog>

    @Query("SELECT * FROM imchat_log WHERE username LIKE :username")
    suspend fun getChatLogsByUsername(username: String): List<IMChatLog>

    @Query("SELECT * FROM imchat_log WHERE fromid = :fromId")
    suspend fun getChatLogsBySenderId(fromId: Int): List<IMChatLog>

    @Query("SELECT * FROM imchat_log WHERE id = :receiverId")
    suspend fun getChatLogsByReceiverId(receiverId: Int): List<IMChatLog>

    /**
     * Both directions of a private chat, newest first and capped at limit, with group rows left
     * out by type.
     */
    @Query("SELECT * FROM imchat_log WHERE type != 'group' AND (fromid = :friendId OR id = :friendId) ORDER BY timestamp DESC LIMIT :limit")
    suspend fun getLatestPrivateChatLogs(friendId: Int, limit: Int): List<IMChatLog>

    @Query("SELECT * FROM imchat_log WHERE id = :groupId ORDER BY timestamp DESC LIMIT :limit")
    suspend fun getLatestGroupChatLogs(groupId: Int, limit: Int): List<IMChatLog>

    /**
     * offset skips that many of the newest rows, e.g. limit 20 with offset 40 gives the third
     * page.
     */
    @Query("SELECT * FROM imchat_log WHERE id = :groupId ORDER BY timestamp DESC LIMIT :limit OFFSET :offset")
    suspend fun getGroupChatLogsPaged(groupId: Int, limit: Int, offset: Int): List<IMChatLog>

    /**
     * Each sender appears once, however often they posted since startTime, e.g. startTime set to
     * now minus seven days covers the past week.
     */
    @Query("SELECT DISTINCT fromid FROM imchat_log WHERE type = 'group' AND id = :groupId AND timestamp >= :startTime")
    suspend fun getChatLogsInGroupRecentDays(groupId: Int, startTime: Long): List<Int>

    @Query("SELECT COUNT(*) FROM imchat_log WHERE id = :groupId")
    suspend fun getGroupChatLogsCount(groupId: Int): Int

    /**
     * A row with a clashing key is replaced, so inserting the same log again overwrites it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertChatLog(chatLog: IMChatLog)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertChatLogs(chatLogs: List<IMChatLog>)

    /**
     * Matches the stored row by primary key; an entity with no stored match changes nothing.
     */
    @Update
    suspend fun updateChatLog(chatLog: IMChatLog)

    @Query("UPDATE imchat_log SET avatar = :avatar WHERE cid = :cid")
    suspend fun updateChatLogAvatar(cid: Int, avatar: String)

    @Query("UPDATE imchat_log SET content = :content WHERE cid = :cid")
    suspend fun updateChatLogContent(cid: Int, content: String)

    @Query("UPDATE imchat_log SET username = :username WHERE cid = :cid")
    suspend fun updateChatLogUsername(cid: Int, username: String)

    @Query("UPDATE imchat_log SET type = :type WHERE cid = :cid")
    suspend fun updateChatLogType(cid: Int, type: String)

    @Query("UPDATE imchat_log SET timestamp = :timestamp WHERE cid = :cid")
    suspend fun updateChatLogTimestamp(cid: Int, timestamp: Long)

    @Query("UPDATE imchat_log SET mine = :mine WHERE cid = :cid")
    suspend fun updateChatLogMineStatus(cid: Int, mine: Boolean)

    @Query("UPDATE imchat_log SET system = :system WHERE cid = :cid")
    suspend fun updateChatLogSystemStatus(cid: Int, system: Boolean)

    @Delete
    suspend fun deleteChatLog(chatLog: IMChatLog)

    /**
     * Rewrites name and avatar on every log this user sent to this id; null arguments store NULL.
     */
    @Query("UPDATE imchat_log SET username = :username , avatar = :avatar WHERE fromid = :userId AND id = :groupId")
    suspend fun updateUserInfo(userId: Int, groupId: Int, username: String?, avatar: String?)

    /**
     * Not suspend, so it runs on the caller's thread, and Room rejects database access on the main
     * thread unless the database was built to allow it.
     */
    @Query("UPDATE imchat_log SET is_revoke = :isRevoke , timestamp_revoke = :timestampRevoke WHERE cid = :cid")
    fun updateChatLogRevokeStatus(cid: Int, isRevoke: Boolean, timestampRevoke: Long)

    @Query("DELETE FROM imchat_log")
    suspend fun deleteAllChatLogs()

    @Query("DELETE FROM imchat_log WHERE cid = :cid")
    suspend fun deleteChatLogById(cid: Int)

    @Query("DELETE FROM imchat_log WHERE fromid = :fromId")
    suspend fun deleteChatLogsBySenderId(fromId: Int)

    @Query("DELETE FROM imchat_log WHERE id = :groupId")
    suspend fun deleteChatLogsByGroupId(groupId: Int)

    @Query("DELETE FROM imchat_log WHERE id = :receiverId")
    suspend fun deleteChatLogsByReceiverId(receiverId: Int)

    /**
     * Strict less-than: logs at exactly beforeTime are kept.
     */
    @Query("DELETE FROM imchat_log WHERE timestamp < :beforeTime")
    suspend fun deleteChatLogsBeforeTime(beforeTime: Long)

    /**
     * Revoked logs and the listed cids are dropped before paging, so offset counts only rows that
     * pass the filter.
     */
    @Query("\n        SELECT * FROM imchat_log \n        WHERE id = :groupId \n        AND is_revoke = 0 \n        AND cid NOT IN (:excludeIds)\n        ORDER BY timestamp DESC \n        LIMIT :limit OFFSET :offset\n    ")
    suspend fun getGroupChatLogsPagedFiltered(groupId: Int, limit: Int, offset: Int, excludeIds: List<Int>): List<IMChatLog>

    /**
     * Applies the same filters as the paged query, so pages = ceiling(count / limit), e.g. 45 rows
     * at 20 per page make 3.
     */
    @Query("\n        SELECT COUNT(*) FROM imchat_log \n        WHERE id = :groupId \n        AND is_revoke = 0 \n        AND cid NOT IN (:excludeIds)\n    ")
    suspend fun getFilteredGroupChatLogsCount(groupId: Int, excludeIds: List<Int>): Int
}
