package cn.evbetec.app.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import cn.evbetec.app.data.entity.IMGroupMemberBlockLog;

import java.util.List;

import org.jetbrains.annotations.NotNull;

@Dao
public interface IMGroupMemberBlockLogDao {
    /**
     * The conflict strategy is REPLACE: a row with a clashing key is deleted and the new one is
     * written in its place.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertBlock(@NotNull IMGroupMemberBlockLog block);

    @NotNull
    @Query("SELECT * FROM imgroup_member_block_log WHERE group_id = :groupId")
    List<IMGroupMemberBlockLog> getBlocksByGroupId(int groupId);

    @Query("DELETE FROM imgroup_member_block_log WHERE group_id = :groupId AND player_id = :playerId")
    void deleteBlockByGroupIdAndPlayerId(int groupId, int playerId);

    /**
     * Returns a count, not a flag. Any value above 0 means at least one matching row.
     */
    @Query("SELECT COUNT(*) FROM imgroup_member_block_log WHERE group_id = :groupId AND player_id = :playerId")
    int isPlayerBlocked(int groupId, int playerId);
}
