/*
 * Gives one shared repository over the user-group DAO, where each method passes its arguments
 * straight to the matching DAO method and returns its result. Lookups, conflicts and threading are
 * whatever the DAO defines, with no caching or validation added here.
 */
package cn.evbetec.app.data.repository

import cn.evbetec.app.data.AppDatabase
import cn.evbetec.app.data.dao.IMUserGroupDao
import cn.evbetec.app.data.entity.IMUserGroup

class IMUserGroupRepo {
    /**
     * A custom getter fetches the DAO from AppDatabase.getInstance() on every access instead of
     * storing it in the repository.
     */
    private val userGroupDao: IMUserGroupDao get() = AppDatabase.getInstance().imUserGroupDao()
    // 根据ID获取分组
    fun getGroupById(id: Int): IMUserGroup? {
        return userGroupDao.getGroupById(id)
    }

    // 根据分组名称获取分组
    fun getGroupByName(groupName: String): IMUserGroup? {
        return userGroupDao.getGroupByName(groupName)
    }

    // 获取所有分组
    fun getAllGroups(): List<IMUserGroup> {
        return userGroupDao.getAllGroups()
    }

    // 插入新分组
    fun insertGroup(group: IMUserGroup) {
        userGroupDao.insertGroup(group)
    }

    // 批量插入新分组
    fun insertGroups(groups: List<IMUserGroup>) {
        userGroupDao.insertGroups(groups)
    }

    // 更新分组信息
    fun updateGroup(group: IMUserGroup) {
        userGroupDao.updateGroup(group)
    }

    // 更新分组名称和排序
    fun updateGroupNameAndSort(id: Int, groupName: String, sort: Int) {
        userGroupDao.updateGroupNameAndSort(id, groupName, sort)
    }

    // 删除分组
    fun deleteGroup(group: IMUserGroup) {
        userGroupDao.deleteGroup(group)
    }

    // 根据ID删除分组
    fun deleteGroupById(id: Int) {
        userGroupDao.deleteGroupById(id)
    }

    companion object {
        @Volatile
        private var INSTANCE: IMUserGroupRepo? = null

        fun getInstance(): IMUserGroupRepo {
            // Lazy singleton with double-checked locking; @Volatile makes the instance written
            // inside the lock visible to threads that read it without locking.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: IMUserGroupRepo().also { INSTANCE = it }
            }
        }
    }
}
