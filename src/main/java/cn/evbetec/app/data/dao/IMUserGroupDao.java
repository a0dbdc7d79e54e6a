/*
 * Declares the Room data access operations for the imuser_group table: inserts that replace
 * conflicting rows, whole-entity update and delete, and lookups and updates by id or group name.
 * Every method is a plain blocking call.
 */
package cn.evbetec.app.data.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import cn.evbetec.app.data.entity.IMUserGroup;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * getGroupById and getGroupByName return null when nothing matches, and getAllGroups returns every
 * row with no filter. updateGroupNameAndSort sets the name and the sort value together in one
 * statement.
 */
@Dao
public interface IMUserGroupDao {

    /**
     * 插入分组信息
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertGroup(@NotNull IMUserGroup group);

    /**
     * 批量插入分组信息
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertGroups(@NotNull List<IMUserGroup> groups);

    /**
     * 更新分组信息
     */
    @Update
    void updateGroup(@NotNull IMUserGroup group);

    /**
     * 删除分组
     */
    @Delete
    void deleteGroup(@NotNull IMUserGroup group);

    /**
     * 根据ID删除分组
     */
    @Query("DELETE FROM imuser_group WHERE id = :groupId")
    void deleteGroupById(int groupId);

    /**
     * 根据ID获取分组信息
     */
    @Query("SELECT * FROM imuser_group WHERE id = :groupId")
    @Nullable
    IMUserGroup getGroupById(int groupId);

    /**
     * 获取所有分组
     */
    @Query("SELECT * FROM imuser_group")
    @NotNull
    List<IMUserGroup> getAllGroups();

    /**
     * 根据分组名称获取分组信息
     */
    @Query("SELECT * FROM imuser_group WHERE groupname = :groupName")
    @Nullable
    IMUserGroup getGroupByName(@NotNull String groupName);

    /**
     * 更新分组名称和排序
     */
    @Query("UPDATE imuser_group SET groupname = :groupName, sort = :sort WHERE id = :groupId")
    void updateGroupNameAndSort(int groupId, @NotNull String groupName, int sort);
}
