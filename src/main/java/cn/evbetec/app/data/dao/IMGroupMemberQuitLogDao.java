/*
 * Declares the writes and lookups for group quit records, each holding a group id, a player id,
 * the player's name and avatar, a date and a read flag. Room's annotations supply the SQL. The
 * inserts replace any row that conflicts on a key, and @Delete and @Update match rows by primary
 * key. The @Query methods filter by group, player, log id or the unread flag. getQuitLogById may
 * return null when no row matches, while the list queries return empty lists instead.
 */
package cn.evbetec.app.data.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import cn.evbetec.app.data.entity.IMGroupMemberQuitLog;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Dao
public interface IMGroupMemberQuitLogDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertQuitLog(@NotNull IMGroupMemberQuitLog log);
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertQuitLogs(@NotNull List<IMGroupMemberQuitLog> logs);
    
    @Delete
    void deleteQuitLog(@NotNull IMGroupMemberQuitLog log);
    
    @Update
    void updateQuitLog(@NotNull IMGroupMemberQuitLog log);
    
    @Query("SELECT * FROM imgroup_member_quit_log WHERE group_id = :groupId")
    @NotNull
    List<IMGroupMemberQuitLog> getLogsByGroupId(int groupId);
    
    @Query("SELECT * FROM imgroup_member_quit_log")
    @NotNull
    List<IMGroupMemberQuitLog> getAllQuitLogs();
    
    @Query("SELECT * FROM imgroup_member_quit_log WHERE id = :logId")
    @Nullable
    IMGroupMemberQuitLog getQuitLogById(int logId);
    
    @Query("SELECT * FROM imgroup_member_quit_log WHERE player_id = :playerId")
    @NotNull
    List<IMGroupMemberQuitLog> getLogsByPlayerId(int playerId);
    
    /**
     * Unread means is_read is stored as 0. updateQuitLogReadStatus changes that flag alone,
     * without rewriting the rest of the row.
     */
    @Query("SELECT * FROM imgroup_member_quit_log WHERE is_read = 0")
    @NotNull
    List<IMGroupMemberQuitLog> getUnreadQuitLogs();
    
    @Query("UPDATE imgroup_member_quit_log SET is_read = :isRead WHERE id = :logId")
    void updateQuitLogReadStatus(int logId, boolean isRead);
    
    @Query("DELETE FROM imgroup_member_quit_log WHERE id = :logId")
    void deleteQuitLogById(int logId);
    
    @Query("DELETE FROM imgroup_member_quit_log")
    void deleteAllQuitLogs();
}
