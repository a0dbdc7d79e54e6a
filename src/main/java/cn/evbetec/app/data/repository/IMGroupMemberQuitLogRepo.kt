/*
 * Offers create, read, update and delete access to group member quit logs through one shared
 * repository. Each method forwards its arguments to the DAO obtained from imGroupQuitLogDao.
 * Deletion works either by whole entity or by id, and updates work either by whole entity or, for
 * the read flag alone, by id.
 */
package cn.evbetec.app.data.repository

import cn.evbetec.app.data.AppDatabase
import cn.evbetec.app.data.dao.IMGroupMemberQuitLogDao
import cn.evbetec.app.data.entity.IMGroupMemberQuitLog

class IMGroupMemberQuitLogRepo {
    /**
     * This is fetched again on each access rather than held.
     */
    private val quitLogDao: IMGroupMemberQuitLogDao get() = AppDatabase.getInstance().imGroupQuitLogDao()

    fun insertQuitLog(log: IMGroupMemberQuitLog) = quitLogDao.insertQuitLog(log)

    fun deleteQuitLog(log: IMGroupMemberQuitLog) = quitLogDao.deleteQuitLog(log)

    fun deleteQuitLogById(id: Int) = quitLogDao.deleteQuitLogById(id)

    fun updateQuitLog(log: IMGroupMemberQuitLog) = quitLogDao.updateQuitLog(log)

    fun getQuitLogById(id: Int): IMGroupMemberQuitLog? = quitLogDao.getQuitLogById(id)

    fun getAllQuitLogs(): List<IMGroupMemberQuitLog> = quitLogDao.getAllQuitLogs()

    /**
     * Unlike getLogsByPlayerId, this list's element type is nullable, so callers reading by group
     * must allow for null entries.
     */
    fun getLogsByGroupId(groupId: Int): List<IMGroupMemberQuitLog?> = quitLogDao.getLogsByGroupId(groupId)

    fun getLogsByPlayerId(playerId: Int): List<IMGroupMemberQuitLog> = quitLogDao.getLogsByPlayerId(playerId)

    fun getUnreadQuitLogs(): List<IMGroupMemberQuitLog> = quitLogDao.getUnreadQuitLogs()

    fun updateQuitLogReadStatus(id: Int, isRead: Boolean) = quitLogDao.updateQuitLogReadStatus(id, isRead)

    fun deleteAllQuitLogs() = quitLogDao.deleteAllQuitLogs()

    companion object {
        @Volatile
        private var INSTANCE: IMGroupMemberQuitLogRepo? = null

        fun getInstance(): IMGroupMemberQuitLogRepo {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: IMGroupMemberQuitLogRepo().also { INSTANCE = it }
            }
        }
    }
}
