/*
 * Room DAO for the imchat_new_friend table of friend requests, each keyed by logId and flagged as
 * read, agreed or rejected. Methods that return Flow emit the current rows and emit again whenever
 * Room sees the table change, so screens can observe lists and counts. The other methods are
 * one-shot, blocking reads and writes. Agreeing to or rejecting a request also marks it read.
 */
package cn.evbetec.app.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import cn.evbetec.app.data.entity.IMChatNewFriend;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Dao
public interface IMChatNewFriendDao 
{

    /**
     * onConflict is REPLACE, so a request with an existing key overwrites the stored one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertNewFriend(@NotNull IMChatNewFriend newFriend);

    /**
     * Bulk form of the REPLACE insert above; if the list holds duplicate keys, the element written
     * last is kept.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertNewFriends(@NotNull List<IMChatNewFriend> newFriends);

    @Query("DELETE FROM imchat_new_friend WHERE logId = :logId")
    void deleteNewFriend(int logId);

    @Query("DELETE FROM imchat_new_friend")
    void deleteAllNewFriends();

    // ==========  查询方法 ==========

    @Query("SELECT * FROM imchat_new_friend ORDER BY logId DESC")
    @NotNull
    Flow<List<IMChatNewFriend>> getAllNewFriends();

    /**
     * One-shot snapshot of the same rows that getUnreadCount counts as a Flow.
     */
    @Query("SELECT * FROM imchat_new_friend WHERE isRead = 0 ORDER BY logId DESC")
    @NotNull
    List<IMChatNewFriend> getAllUnreadNewFriends();


    /**
     * Pending means neither agreed nor rejected, regardless of isRead.
     */
    @Query("SELECT * FROM imchat_new_friend WHERE userId = :userId AND isAgree = 0 AND isReject = 0 ORDER BY logId DESC")
    @NotNull
    Flow<List<IMChatNewFriend>> getPendingNewFriendsByUserId(int userId);

    @Query("SELECT * FROM imchat_new_friend WHERE userId = :userId ORDER BY logId DESC")
    @NotNull
    List<IMChatNewFriend> getNewFriendsByUserId(int userId);

    @Query("SELECT * FROM imchat_new_friend WHERE userId = :userId AND isRead = 0 ORDER BY logId DESC")
    @NotNull
    Flow<List<IMChatNewFriend>> getUnreadNewFriendsByUserId(int userId);

    /**
     * Returns a plain int because COUNT(*) is never NULL; an empty table gives 0.
     */
    @Query("SELECT COUNT(*) FROM imchat_new_friend WHERE isRead = 1")
    int getIsReadCount();
    @Query("SELECT COUNT(*) FROM imchat_new_friend WHERE isRead = 0")
    @NotNull
    Flow<Integer> getUnreadCount();


    @Query("SELECT COUNT(*) FROM imchat_new_friend WHERE userId = :userId AND isRead = 0")
    @NotNull
    Flow<Integer> getUnreadCountByUserId(int userId);

    @Query("SELECT * FROM imchat_new_friend WHERE isAgree = 0 AND isReject = 0 ORDER BY logId DESC")
    @NotNull
    List<IMChatNewFriend> getAllPendingNewFriends();

    /**
     * Returns null when no request has this logId.
     */
    @Query("SELECT * FROM imchat_new_friend WHERE logId = :logId")
    @Nullable
    IMChatNewFriend getNewFriendByLogId(int logId);



    /**
     * Sets isRead to 1 even when isAgree is false; updateIsReject does the same.
     */
    @Query("UPDATE imchat_new_friend SET isAgree = :isAgree, isRead = 1 WHERE logId = :logId")
    void updateIsAgree(int logId, boolean isAgree);

    /**
     * Changes only isRead and leaves the agree and reject flags untouched.
     */
    @Query("UPDATE imchat_new_friend SET isRead = :isRead WHERE logId = :logId")
    void updateIsRead(int logId, boolean isRead);

    @Query("UPDATE imchat_new_friend SET isReject = :isReject, isRead = 1 WHERE logId = :logId")
    void updateIsReject(int logId, boolean isReject);

    /**
     * Unlike the update methods above, this targets every request from userId rather than a single
     * logId.
     */
    @Query("UPDATE imchat_new_friend SET isRead = 1 WHERE userId = :userId")
    void markAllAsReadByUserId(int userId);
}
