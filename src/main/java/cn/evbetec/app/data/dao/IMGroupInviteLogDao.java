/*
 * Declares the Room queries for the imgroup_invite_log table, and Room generates the code that
 * runs them. Rows are removed by a combination of ids, by key or all at once. Writes replace on
 * conflict, updates change single flags, and reads fetch all rows, one id, one group or the unread
 * ones.
 */
package cn.evbetec.app.data.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import cn.evbetec.app.data.entity.IMGroupInviteLog;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Dao
public interface IMGroupInviteLogDao {
    /**
     * Removes every row matching all three ids together; rows that match only some of them are
     * kept.
     */
    @Query("DELETE FROM imgroup_invite_log WHERE player_id = :playerId AND friend_id = :friendId AND group_id = :groupId")
    void delLogByPlayerIdAndFriendIdAndGroupId(int playerId, int friendId, int groupId);

    /**
     * Room matches the row by the entity's primary key, so only that field of the passed log
     * matters.
     */
    @Delete
    void deleteInviteLog(@NotNull IMGroupInviteLog inviteLog);

    @Query("DELETE FROM imgroup_invite_log WHERE id = :logId")
    void deleteInviteLogById(int logId);

    @Query("DELETE FROM imgroup_invite_log")
    void deleteAllInviteLogs();

    /**
     * Room's REPLACE strategy means an existing key is overwritten instead of
     * causing an error.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertInviteLog(@NotNull IMGroupInviteLog inviteLog);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertInviteLogs(@NotNull List<IMGroupInviteLog> inviteLogs);

    @Update
    void updateInviteLog(@NotNull IMGroupInviteLog inviteLog);

    /**
     * Room stores booleans as 1 or 0, which is why the unread queries below compare is_read with
     * 0.
     */
    @Query("UPDATE imgroup_invite_log SET is_agree = :isAgree WHERE id = :logId")
    void updateInviteLogAgreeStatus(int logId, boolean isAgree);

    @Query("UPDATE imgroup_invite_log SET is_read = :isRead WHERE id = :logId")
    void updateInviteLogReadStatus(int logId, boolean isRead);

    @Query("SELECT * FROM imgroup_invite_log")
    @NotNull
    List<IMGroupInviteLog> getAllInviteLogs();

    /**
     * Counts rows whose is_read is 0, so it yields 0 when the table is empty.
     */
    @Query("SELECT COUNT(*) FROM imgroup_invite_log WHERE is_read = 0")
    int getUnreadInviteLogsCount();

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM imgroup_invite_log WHERE id = :logId")
    @Nullable
    IMGroupInviteLog getInviteLogById(int logId);

    @Query("SELECT * FROM imgroup_invite_log WHERE group_id = :groupId")
    @NotNull
    List<IMGroupInviteLog> getLogsByGroupId(int groupId);

    @Query("SELECT * FROM imgroup_invite_log WHERE is_read = 0")
    @NotNull
    List<IMGroupInviteLog> getUnreadInviteLogs();
}
