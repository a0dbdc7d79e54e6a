package cn.evbetec.app.data.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import cn.evbetec.app.data.entity.IMGroup;

import java.util.List;

/**
 * REPLACE inserts overwrite a row that shares a key, so every column is rewritten from the
 * object passed in. The single-field updates and the deletes by group_id change nothing when no
 * row matches. getGroupsByName passes its argument to LIKE unchanged, so callers add % for partial
 * matches. Without a %, only the whole name matches, ignoring case for ASCII letters. nospeak is
 * stored through Room's boolean mapping as 1 or 0.
 */
@Dao
public interface IMGroupDao {

    // 插入单个群组。如果群组已存在，
    // OnConflictStrategy.REPLACE 策略将会删除旧记录并插入新记录。
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertGroup(@org.jetbrains.annotations.NotNull IMGroup group);

    // 批量插入群组列表。
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertGroups(@org.jetbrains.annotations.NotNull List<IMGroup> groups);

    // 更新一个已存在的群组。Room 会根据主键来识别并更新对应的记录。
    @Update
    void updateGroup(@org.jetbrains.annotations.NotNull IMGroup group);

    // 根据群组 ID 删除一个群组。
    // :groupId 是一个参数占位符，它将被方法中的同名参数值替换。
    @Query("DELETE FROM imgroup WHERE group_id = :groupId")
    void deleteGroupById(int groupId);

    // 查询所有群组。
    // 注意：这里返回 List 而不是 Flow，所以每次调用这个方法都只会获取一次数据。
    @Query("SELECT * FROM imgroup")
    @org.jetbrains.annotations.NotNull
    List<IMGroup> getAllGroups();

    // 根据群组 ID 查找特定群组。
    // 此方法返回一个可空的 IMGroup，因为如果找不到对应 ID 的群组，它将返回 null。
    @Query("SELECT * FROM imgroup WHERE group_id = :groupId")
    @org.jetbrains.annotations.Nullable
    IMGroup getGroupById(int groupId);

    // 删除所有群组信息。
    @Query("DELETE FROM imgroup")
    void deleteAllGroups();

    // 根据群组 ID 更新 authority 字段。
    @Query("UPDATE imgroup SET authority = :newAuthority WHERE group_id = :groupId")
    void updateGroupMemberAuthority(int groupId, @org.jetbrains.annotations.NotNull String newAuthority);

    // 查询群组名字
    @Query("SELECT * FROM imgroup WHERE groupname LIKE :groupName")
    @org.jetbrains.annotations.NotNull
    List<IMGroup> getGroupsByName(@org.jetbrains.annotations.NotNull String groupName);

    // 更新群公告
    @Query("UPDATE imgroup SET notice = :notice WHERE group_id = :groupId")
    void updateGroupNotice(int groupId, @org.jetbrains.annotations.NotNull String notice);

    // 删除群组
    @Delete
    void deleteGroup(@org.jetbrains.annotations.NotNull IMGroup group);

    // 更新头像
    @Query("UPDATE imgroup SET avatar = :imageUrl WHERE group_id = :groupId")
    void updateGroupAvatar(int groupId, @org.jetbrains.annotations.NotNull String imageUrl);

    // 更新群名
    @Query("UPDATE imgroup SET groupname = :newGroupName WHERE group_id = :groupId")
    void updateGroupName(int groupId, @org.jetbrains.annotations.NotNull String newGroupName);

    // 更新addtype
    @Query("UPDATE imgroup SET addtype = :addtype WHERE group_id = :groupId")
    void updateChatAddType(int groupId, @org.jetbrains.annotations.NotNull String addtype);

    // 更新群nospeak
    @Query("UPDATE imgroup SET nospeak = :nospeak WHERE group_id = :groupId")
    void updateGroupNospeakStatus(int groupId, boolean nospeak);

    // 查询群的nospeak
    @Query("SELECT nospeak FROM imgroup WHERE group_id = :groupId")
    boolean isGroupNospeak(int groupId);
}
