/*
 * Declares the Room data access operations for the imuser_friend table; Room provides the
 * implementation that runs each statement against the database. Inserts replace any row they
 * conflict with. Whole-entity updates and deletes find their row by its key. The other methods
 * select, delete or update by friend id, username or group id. Every method except
 * deleteFriendsNotInList is a plain blocking call. That one takes a Kotlin Continuation, so it is
 * called from a coroutine as a suspend function.
 */
package cn.evbetec.app.data.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import cn.evbetec.app.data.entity.IMUserFriend;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Only getAllFriends and getAllFriendIds skip rows whose username or nickname is null or empty.
 * getFriendById, getUserById, getFriendsByGroupId and isFriend see every row, so a row with an
 * empty nickname makes isFriend return true yet is missing from getAllFriends. getFriendById and
 * getUserById run the same query. Single-row lookups return null when nothing matches.
 */
@Dao
public interface IMUserFriendDao {

    /**
     * 插入好友信息
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertFriend(@NotNull IMUserFriend friend);

    /**
     * 批量插入好友信息
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertFriends(@NotNull List<IMUserFriend> friends);

    /**
     * 更新好友信息
     */
    @Update
    void updateFriend(@NotNull IMUserFriend friend);

    /**
     * 删除好友
     */
    @Delete
    void deleteFriend(@NotNull IMUserFriend friend);

    /**
     * 根据ID删除好友
     */
    @Query("DELETE FROM imuser_friend WHERE id = :friendId")
    void deleteFriendById(int friendId);

    /**
     * 批量根据ID删除好友
     */
    @Query("DELETE FROM imuser_friend WHERE id IN (:friendIds)")
    void deleteFriendByIds(@NotNull List<Integer> friendIds);

    /**
     * 根据分组ID删除该分组下的所有好友
     */
    @Query("DELETE FROM imuser_friend WHERE imuser_group_id = :groupId")
    void deleteFriendsByGroupId(int groupId);

    /**
     * 根据用户名获取好友信息
     */
    @Query("SELECT * FROM imuser_friend WHERE username = :username")
    @Nullable
    IMUserFriend getFriendByUsername(@NotNull String username);

    /**
     * 根据ID获取好友信息
     */
    @Query("SELECT * FROM imuser_friend WHERE id = :friendId")
    @Nullable
    IMUserFriend getFriendById(int friendId);

    /**
     * 获取所有好友
     */
    @Query("SELECT * FROM imuser_friend WHERE username IS NOT NULL AND username != '' AND nickname IS NOT NULL AND nickname != ''")
    @NotNull
    List<IMUserFriend> getAllFriends();

    /**
     * 获取所有好友ID
     */
    @Query("SELECT id FROM imuser_friend WHERE username IS NOT NULL AND username != '' AND nickname IS NOT NULL AND nickname != ''")
    @NotNull
    List<Integer> getAllFriendIds();

    /**
     * 根据分组ID获取好友列表
     */
    @Query("SELECT * FROM imuser_friend WHERE imuser_group_id = :groupId")
    @NotNull
    List<IMUserFriend> getFriendsByGroupId(int groupId);

    /**
     * 检查用户是否已是好友
     */
    @Query("SELECT EXISTS(SELECT 1 FROM imuser_friend WHERE id = :userId)")
    boolean isFriend(int userId);

    /**
     * 更新好友昵称
     */
    @Query("UPDATE imuser_friend SET nickname = :nickname WHERE id = :friendId")
    void updateFriendNickname(int friendId, @NotNull String nickname);

    /**
     * 更新好友昵称和头像
     */
    @Query("UPDATE imuser_friend SET nickname = :nickname, avatar = :avatar WHERE id = :friendId")
    void updateFriendNicknameAndAvatar(int friendId, @NotNull String nickname, @NotNull String avatar);

    /**
     * 根据用户ID获取用户信息
     */
    @Query("SELECT * FROM imuser_friend WHERE id = :userId")
    @Nullable
    IMUserFriend getUserById(int userId);

    /**
     * 删除不在指定ID列表中的好友
     */
    @Query("DELETE FROM imuser_friend WHERE id NOT IN (:friendIds)")
    @Nullable
    Object deleteFriendsNotInList(@NotNull List<Integer> friendIds, @NotNull Continuation<? super Unit> $completion);
}
