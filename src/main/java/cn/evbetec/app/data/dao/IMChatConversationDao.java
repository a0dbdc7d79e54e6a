/*
 * Room DAO for the imchat_conversation table, whose implementation Room generates. It reads
 * conversations by column, upserts them, patches single columns keyed by identifier, and deletes
 * by key or by filter. No method suspends or returns a stream, so each call blocks the calling
 * thread until SQLite finishes.
 */
package cn.evbetec.app.data.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import cn.evbetec.app.data.entity.IMChatConversation;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Dao
public interface IMChatConversationDao 
{

    @Query("SELECT * FROM imchat_conversation")
    @NotNull
    List<IMChatConversation> getAllConversations();

    /**
     * onConflict is REPLACE, so an existing row with the same primary key is deleted and this
     * one inserted.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertConversation(@NotNull IMChatConversation conversation);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertConversations(@NotNull List<IMChatConversation> conversations);

    /**
     * Update and Delete match rows by the entity's primary key, and an entity with no matching row
     * changes nothing.
     */
    @Update
    void updateConversation(@NotNull IMChatConversation conversation);

    @Delete
    void deleteConversation(@NotNull IMChatConversation conversation);

    @Query("DELETE FROM imchat_conversation")
    void deleteAllConversations();



    /**
     * Returns null when no conversation has this identifier.
     */
    @Query("SELECT * FROM imchat_conversation WHERE identifier = :identifier")
    @Nullable
    IMChatConversation getConversationByIdentifier(@NotNull String identifier);

    /**
     * BETWEEN includes both bounds, so a row dated exactly startDate or endDate is returned.
     */
    @Query("SELECT * FROM imchat_conversation WHERE date BETWEEN :startDate AND :endDate")
    @NotNull
    List<IMChatConversation> getConversationsBetweenDates(long startDate, long endDate);

    @Query("SELECT * FROM imchat_conversation WHERE friend_id = :friendId")
    @NotNull
    List<IMChatConversation> getConversationsByFriendId(int friendId);
    @Query("SELECT * FROM imchat_conversation WHERE group_id = :groupId")
    @NotNull
    List<IMChatConversation> getConversationsByGroupId(int groupId);

    @Query("SELECT * FROM imchat_conversation WHERE count = :count")
    @NotNull
    List<IMChatConversation> getConversationsByCount(int count);

    @Query("SELECT * FROM imchat_conversation WHERE is_top = :isTop")
    @NotNull
    List<IMChatConversation> getConversationsByIsTop(boolean isTop);


    /**
     * LIKE takes a pattern, so the caller supplies the wildcards; for example "%hello%" matches
     * any last message containing hello, while a plain string must match the whole message,
     * ignoring ASCII case.
     */
    @Query("SELECT * FROM imchat_conversation WHERE last_msg LIKE :lastMsg")
    @NotNull
    List<IMChatConversation> getConversationsByLastMsg(@NotNull String lastMsg);

    /**
     * Null when the identifier has no row, which callers must not read as false.
     */
    @Query("SELECT is_top FROM imchat_conversation WHERE identifier = :identifier")
    @Nullable
    Boolean getConversationIsTop(@NotNull String identifier);

    /**
     * Each of these single-column updates touches only the row with the given identifier and does
     * nothing if none exists.
     */
    @Query("UPDATE imchat_conversation SET is_top = :isTop WHERE identifier = :identifier")
    void updateConversationIsTop(@NotNull String identifier, boolean isTop);


    @Query("UPDATE imchat_conversation SET count = :count WHERE identifier = :identifier")
    void updateConversationCount(@NotNull String identifier, int count);

    @Query("UPDATE imchat_conversation SET last_msg = :lastMsg WHERE identifier = :identifier")
    void updateConversationLastMsg(@NotNull String identifier, @NotNull String lastMsg);

    @Query("UPDATE imchat_conversation SET date = :date WHERE identifier = :identifier")
    void updateConversationDate(@NotNull String identifier, long date);

    /**
     * SUM over an empty table yields SQL NULL, so this returns null rather than 0 when there are
     * no conversations.
     */
    @Query("SELECT SUM(count) FROM imchat_conversation")
    @Nullable
    Integer getTotalUnreadCount();


    @Query("DELETE FROM imchat_conversation WHERE identifier = :identifier")
    void deleteConversationByIdentifier(@NotNull String identifier);

    @Query("DELETE FROM imchat_conversation WHERE friend_id = :friendId")
    void deleteConversationsByFriendId(int friendId);

    @Query("DELETE FROM imchat_conversation WHERE group_id = :groupId")
    void deleteConversationsByGroupId(int groupId);

    /**
     * The comparison is strictly less than, so a row dated exactly beforeDate survives.
     */
    @Query("DELETE FROM imchat_conversation WHERE date < :beforeDate")
    void deleteConversationsBeforeDate(long beforeDate);
}
