/*
 * Room DAO for the imchat_log table of chat messages. Almost every method is a Kotlin suspend
 * function as seen from Java: the trailing Continuation receives the result, and the Object return
 * is either that result or the coroutine-suspended marker, so callers invoke them from Kotlin
 * coroutines. The id column is filtered as a receiver id in private queries and as a group id in
 * group queries, while fromid is the sender and cid identifies a single row.
 * updateChatLogRevokeStatus is the only blocking method.
 */
package cn.evbetec.app.data.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import cn.evbetec.app.data.entity.IMChatLog;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Dao
public interface IMChatLogDao 
{

    // ========== 查询方法 ==========
    @Query("SELECT * FROM imchat_log")
    @Nullable
    Object getAllChatLogs(@NotNull Continuation<? super List<IMChatLog>> continuation);

    /**
     * Resolves to null when no row has this cid.
     */
    @Query("SELECT * FROM imchat_log WHERE cid = :cid")
    @Nullable
    Object getChatLogById(int cid, @NotNull Continuation<? super IMChatLog> continuation);

    /**
     * is_revoke = 1 works because Room stores booleans as the integers 0 and 1.
     */
    @Query("SELECT * FROM imchat_log WHERE is_revoke = 1")
    @Nullable
    Object getRevokeChatLogs(@NotNull Continuation<? super List<IMChatLog>> continuation);

    /**
     * Covers one direction only: messages sent by fromId to toId, oldest first. Replies from toId
     * need a second call or getLatestPrivateChatLogs.
     */
    @Query("SELECT * FROM imchat_log WHERE fromid = :fromId  AND id = :toId ORDER BY timestamp ASC")
    @Nullable
    Object getChatLogsByIds(int fromId, int toId, @NotNull Continuation<? super List<IMChatLog>> continuation);


    /**
     * Filters on id alone, not on type, and returns the oldest messages first.
     */
    @Query("SELECT * FROM imchat_log WHERE id = :groupId ORDER BY timestamp ASC")
    @Nullable
    Object getChatLogsByGroupId(int groupId, @NotNull Continuation<? super List<IMChatLog>> continuation);


    @Query("SELECT * FROM imchat_log WHERE type = :type")
    @Nullable
    Object getChatLogsByType(@NotNull String type, @NotNull Continuation<? super List<IMChatLog>> continuation);

    /**
     * Room binds isSystem as 1 or 0 to compare it against the integer column.
     */
    @Query("SELECT * FROM imchat_log WHERE system = :isSystem")
    @Nullable
    Object getChatLogsBySystem(boolean isSystem, @NotNull Continuation<? super List<IMChatLog>> continuation);

    @Query("SELECT * FROM imchat_log WHERE timestamp BETWEEN :startTime AND :endTime")
    @Nullable
    Object getChatLogsBetweenTime(long startTime, long endTime, @NotNull Continuation<? super List<IMChatLog>> continuation);

    /**
     * The LIKE queries take patterns, so the caller adds the wildcards; for example "%pay%"
     * matches any content containing pay.
     */
    @Query("SELECT * FROM imchat_log WHERE content LIKE :content")
    @Nullable
    Object getChatLogsByContent(@NotNull String content, @NotNull Continuation<? super List<IMChatLog>> continuation);

    @Query("SELECT * FROM imchat_log WHERE avatar LIKE :avatar")
    @Nullable
    Object getChatLogsByAvatar(@NotNull String avatar, @NotNull Continuation<? super List<IMChatLog>> continuation);

    @Query("SELECT * FROM imchat_log WHERE username LIKE :username")
    @Nullable
    Object getChatLogsByUsername(@NotNull String username, @NotNull Continuation<? super List<IMChatLog>> continuation);

    @Query("SELECT * FROM imchat_log WHERE fromid = :fromId")
    @Nullable
    Object getChatLogsBySenderId(int fromId, @NotNull Continuation<? super List<IMChatLog>> continuation);

    @Query("SELECT * FROM imchat_log WHERE id = :receiverId")
    @Nullable
    Object getChatLogsByReceiverId(int receiverId, @NotNull Continuation<? super List<IMChatLog>> continuation);

    /**
     * Rows are non-group logs sent by or to the friend and come newest first, so reverse the list
     * for chronological display.
     */
    @Query("SELECT * FROM imchat_log WHERE type != 'group' AND (fromid = :friendId OR id = :friendId) ORDER BY timestamp DESC LIMIT :limit")
    @Nullable
    Object getLatestPrivateChatLogs(int friendId, int limit, @NotNull Continuation<? super List<IMChatLog>> continuation);

    /**
     * Returns the newest limit rows; with limit 20 and 35 stored messages, only the latest 20 come
     * back, newest first.
     */
    @Query("SELECT * FROM imchat_log WHERE id = :groupId ORDER BY timestamp DESC LIMIT :limit")
    @Nullable
    Object getLatestGroupChatLogs(int groupId, int limit, @NotNull Continuation<? super List<IMChatLog>> continuation);


    /**
     * The offset counts rows to skip from the newest. Page n of size 20 uses offset 20*n, so n = 2
     * returns the 41st to 60th newest messages.
     */
    @Query("SELECT * FROM imchat_log WHERE id = :groupId ORDER BY timestamp DESC LIMIT :limit OFFSET :offset")
    @Nullable
    Object getGroupChatLogsPaged(int groupId, int limit, int offset, @NotNull Continuation<? super List<IMChatLog>> continuation);

    /**
     * Counts the same rows the paged query walks; for example, 45 rows with limit 20 give three
     * pages, and the last page holds 5.
     */
    @Query("SELECT COUNT(*) FROM imchat_log WHERE id = :groupId")
    @Nullable
    Object getGroupChatLogsCount(int groupId, @NotNull Continuation<? super Integer> continuation);


    /**
     * Returns each sender once, so rows from senders 5, 5 and 9 since startTime yield 5 and 9.
     * startTime itself counts and uses the unit of the stored timestamps.
     */
    @Query("SELECT DISTINCT fromid FROM imchat_log WHERE type = 'group' AND id = :groupId AND timestamp >= :startTime")
    @Nullable
    Object getChatLogsInGroupRecentDays(int groupId, long startTime, 
        @NotNull Continuation<? super List<Integer>> continuation);



    /**
     * onConflict = 1 is Room's REPLACE, so a log whose primary key already exists is deleted and
     * then inserted again.
     */
    @Insert(onConflict = 1)
    @Nullable
    Object insertChatLog(@NotNull IMChatLog chatLog, @NotNull Continuation<? super Unit> continuation);

    @Insert(onConflict = 1)
    @Nullable
    Object insertChatLogs(@NotNull List<IMChatLog> chatLogs, @NotNull Continuation<? super Unit> continuation);

    /**
     * Matches by primary key, so a log that is not yet stored is not inserted.
     */
    @Update
    @Nullable
    Object updateChatLog(@NotNull IMChatLog chatLog, @NotNull Continuation<? super Unit> continuation);

    // 更新聊天记录头像
    @Query("UPDATE imchat_log SET avatar = :avatar WHERE cid = :cid")
    @Nullable
    Object updateChatLogAvatar(int cid, @NotNull String avatar, @NotNull Continuation<? super Unit> continuation);

    // 更新聊天记录内容
    @Query("UPDATE imchat_log SET content = :content WHERE cid = :cid")
    @Nullable
    Object updateChatLogContent(int cid, @NotNull String content, @NotNull Continuation<? super Unit> continuation);

    // 更新聊天记录用户名
    @Query("UPDATE imchat_log SET username = :username WHERE cid = :cid")
    @Nullable
    Object updateChatLogUsername(int cid, @NotNull String username, @NotNull Continuation<? super Unit> continuation);

    // 更新聊天记录类型
    @Query("UPDATE imchat_log SET type = :type WHERE cid = :cid")
    @Nullable
    Object updateChatLogType(int cid, @NotNull String type, @NotNull Continuation<? super Unit> continuation);

    // 更新聊天记录时间戳
    @Query("UPDATE imchat_log SET timestamp = :timestamp WHERE cid = :cid")
    @Nullable
    Object updateChatLogTimestamp(int cid, long timestamp, @NotNull Continuation<? super Unit> continuation);

    // 更新聊天记录方向状态
    @Query("UPDATE imchat_log SET mine = :mine WHERE cid = :cid")
    @Nullable
    Object updateChatLogMineStatus(int cid, boolean mine, @NotNull Continuation<? super Unit> continuation);

    // 更新聊天记录系统消息状态
    @Query("UPDATE imchat_log SET system = :system WHERE cid = :cid")
    @Nullable
    Object updateChatLogSystemStatus(int cid, boolean system, @NotNull Continuation<? super Unit> continuation);

    /**
     * Removes the row with this entity's primary key and does nothing if that row is absent.
     */
    @Delete
    @Nullable
    Object deleteChatLog(@NotNull IMChatLog chatLog, @NotNull Continuation<? super Unit> continuation);

    /**
     * Rewrites username and avatar on every log the user sent to this group; a null argument
     * stores NULL in that column.
     */
    @Query("UPDATE imchat_log SET username = :username , avatar = :avatar WHERE fromid = :userId AND id = :groupId")
    @Nullable
    Object updateUserInfo(int userId, int groupId, @Nullable String username, @Nullable String avatar, @NotNull Continuation<? super Unit> continuation);

    /**
     * This is not a suspend function, so it runs synchronously on the calling thread. It sets the
     * revoke flag and the revoke time together on the single row with this cid.
     */
    @Query("UPDATE imchat_log SET is_revoke = :isRevoke , timestamp_revoke = :timestampRevoke WHERE cid = :cid")
    void updateChatLogRevokeStatus(int cid, boolean isRevoke, long timestampRevoke);

    @Query("DELETE FROM imchat_log")
    @Nullable
    Object deleteAllChatLogs(@NotNull Continuation<? super Unit> continuation);

    @Query("DELETE FROM imchat_log WHERE cid = :cid")
    @Nullable
    Object deleteChatLogById(int cid, @NotNull Continuation<? super Unit> continuation);

    /**
     * Deletes only what the user sent; messages received by that user stay.
     */
    @Query("DELETE FROM imchat_log WHERE fromid = :fromId")
    @Nullable
    Object deleteChatLogsBySenderId(int fromId, @NotNull Continuation<? super Unit> continuation);

    /**
     * Runs the same statement as deleteChatLogsByReceiverId, so both clear every row whose id
     * matches, whatever its type.
     */
    @Query("DELETE FROM imchat_log WHERE id = :groupId")
    @Nullable
    Object deleteChatLogsByGroupId(int groupId, @NotNull Continuation<? super Unit> continuation);

    @Query("DELETE FROM imchat_log WHERE id = :receiverId")
    @Nullable
    Object deleteChatLogsByReceiverId(int receiverId, @NotNull Continuation<? super Unit> continuation);

    /**
     * The comparison is strictly less than, so a log stamped exactly beforeTime is kept.
     */
    @Query("DELETE FROM imchat_log WHERE timestamp < :beforeTime")
    @Nullable
    Object deleteChatLogsBeforeTime(long beforeTime, @NotNull Continuation<? super Unit> continuation);

    // ========== 带条件排除的查询方法 ==========

    /**
     * 获取指定群聊中未撤回且排除某些消息ID的消息
     * @param groupId 群ID
     * @param limit 分页大小
     * @param offset 偏移量
     * @param excludeIds 要排除的消息ID列表
     * @param continuation 协程回调
     * @return 过滤后的消息列表
     */
    @Query("\n        SELECT * FROM imchat_log \n        WHERE id = :groupId \n        AND is_revoke = 0 \n        AND cid NOT IN (:excludeIds)\n        ORDER BY timestamp DESC \n        LIMIT :limit OFFSET :offset\n    ")
    @Nullable
    Object getGroupChatLogsPagedFiltered(int groupId, int limit, int offset, @NotNull List<Integer> excludeIds, @NotNull Continuation<? super List<IMChatLog>> continuation);

    /**
     * 获取指定群聊中未撤回且排除某些消息ID的消息总数
     * @param groupId 群ID
     * @param excludeIds 要排除的消息ID列表
     * @param continuation 协程回调
     * @return 过滤后的消息总数
     */
    @Query("\n        SELECT COUNT(*) FROM imchat_log \n        WHERE id = :groupId \n        AND is_revoke = 0 \n        AND cid NOT IN (:excludeIds)\n    ")
    @Nullable
    Object getFilteredGroupChatLogsCount(int groupId, @NotNull List<Integer> excludeIds, @NotNull Continuation<? super Integer> continuation);
}
