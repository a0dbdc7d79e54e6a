/*
 * Stores and reads group member kickout log entries through one shared repository. The class and
 * entity use "Kickout", while the DAO accessor and its methods use "Remove" names, and each method
 * forwards to its DAO counterpart unchanged.
 */
package cn.evbetec.app.data.repository

import cn.evbetec.app.data.AppDatabase
import cn.evbetec.app.data.dao.IMGroupMemberKickoutLogDao
import cn.evbetec.app.data.entity.IMGroupMemberKickoutLog

class IMGroupMemberKickoutLogRepo {
    /**
     * This is obtained from imGroupMemberRemoveLogDao on every access, not cached.
     */
    private val removeLogDao: IMGroupMemberKickoutLogDao get() = AppDatabase.getInstance().imGroupMemberRemoveLogDao()
    fun insertRemoveLog(log: IMGroupMemberKickoutLog) = removeLogDao.insertRemoveLog(log)
    fun getRemoveLogsByGroupId(groupId: Int): List<IMGroupMemberKickoutLog> = removeLogDao.getRemoveLogsByGroupId(groupId)
    fun getAllRemoveLogs(): List<IMGroupMemberKickoutLog> = removeLogDao.getAllRemoveLogs()

    companion object {
        @Volatile
        private var INSTANCE: IMGroupMemberKickoutLogRepo? = null

        fun getInstance(): IMGroupMemberKickoutLogRepo {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: IMGroupMemberKickoutLogRepo().also { INSTANCE = it }
            }
        }
    }
}
