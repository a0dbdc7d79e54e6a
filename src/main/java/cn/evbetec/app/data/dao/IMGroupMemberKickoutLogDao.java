/*
 * Declares Room queries for the imgroup_member_kickout_log table: a plain insert that aborts on a
 * key clash because no conflict strategy is set, and reads of all rows or of one group_id.
 */
package cn.evbetec.app.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import cn.evbetec.app.data.entity.IMGroupMemberKickoutLog;

import java.util.List;

import org.jetbrains.annotations.NotNull;

@Dao
public interface IMGroupMemberKickoutLogDao {
    @Insert
    void insertRemoveLog(@NotNull IMGroupMemberKickoutLog removeLog);

    @NotNull
    @Query("SELECT * FROM imgroup_member_kickout_log WHERE group_id = :groupId")
    List<IMGroupMemberKickoutLog> getRemoveLogsByGroupId(int groupId);

    @NotNull
    @Query("SELECT * FROM imgroup_member_kickout_log")
    List<IMGroupMemberKickoutLog> getAllRemoveLogs();
}
