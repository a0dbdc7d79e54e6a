/*
 * Gives one shared repository for stored chat groups, with whole-group insert, update and delete
 * plus targeted changes to single group settings by group id. All of these are forwarded to the
 * DAO from AppDatabase.getInstance().imGroupDao().
 */
package cn.evbetec.app.data.repository

import cn.evbetec.app.data.AppDatabase
import cn.evbetec.app.data.dao.IMGroupDao
import cn.evbetec.app.data.entity.IMGroup

class IMGroupRepo {
    private val groupDao: IMGroupDao get() = AppDatabase.getInstance().imGroupDao()

    fun insertGroup(group: IMGroup) = groupDao.insertGroup(group)

    fun insertGroups(groups: List<IMGroup>) = groupDao.insertGroups(groups)

    fun getAllGroups(): List<IMGroup> = groupDao.getAllGroups()

    fun getGroupById(id: Int): IMGroup? = groupDao.getGroupById(id)

    /**
     * Returns a list whose elements can be null, so one name may match several groups or yield
     * null entries.
     */
    fun getGroupsByName(groupName: String): List<IMGroup?> = groupDao.getGroupsByName(groupName)

    fun updateGroup(group: IMGroup) = groupDao.updateGroup(group)

    /**
     * Unlike updateGroup, which takes a whole IMGroup, this and the following setters take only a
     * group id and one new value, so callers need not load the group first.
     */
    fun updateChatAddType(groupId: Int, addtype: String) = groupDao.updateChatAddType(groupId, addtype)

    fun updateGroupName(groupId: Int, newGroupName: String) = groupDao.updateGroupName(groupId, newGroupName)

    fun updateGroupAvatar(groupId: Int, imageUrl: String) = groupDao.updateGroupAvatar(groupId, imageUrl)

    fun updateGroupMemberAuthority(groupId: Int, authority: String) = groupDao.updateGroupMemberAuthority(groupId, authority)

    fun updateGroupNospeakStatus(groupId: Int, isNoSpeak: Boolean) = groupDao.updateGroupNospeakStatus(groupId, isNoSpeak)

    fun updateGroupNotice(groupId: Int, notice: String) = groupDao.updateGroupNotice(groupId, notice)

    fun deleteGroup(group: IMGroup) = groupDao.deleteGroup(group)

    fun deleteGroupById(id: Int) = groupDao.deleteGroupById(id)

    fun deleteAllGroups() = groupDao.deleteAllGroups()

    /**
     * Reads the flag that updateGroupNospeakStatus writes, returned directly as a Boolean.
     */
    fun isGroupNospeak(groupId: Int): Boolean = groupDao.isGroupNospeak(groupId)

    companion object {
        @Volatile
        private var INSTANCE: IMGroupRepo? = null

        fun getInstance(): IMGroupRepo {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: IMGroupRepo().also { INSTANCE = it }
            }
        }
    }
}
