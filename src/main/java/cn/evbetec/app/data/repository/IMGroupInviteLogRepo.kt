/*
 * Gives access to group invite log storage through a single shared repository. Each method passes
 * its arguments straight to the matching DAO call, with deleteInviteLog mapping onto the DAO's
 * deleteInviteLogById.
 */
package cn.evbetec.app.data.repository

import cn.evbetec.app.data.AppDatabase
import cn.evbetec.app.data.dao.IMGroupInviteLogDao
import cn.evbetec.app.data.entity.IMGroupInviteLog

class IMGroupInviteLogRepo {
    /**
     * This is fetched again from AppDatabase.getInstance() on each access rather than stored.
     */
    private val inviteLogDao: IMGroupInviteLogDao get() = AppDatabase.getInstance().imGroupInviteLogDao()
    fun insertInviteLog(log: IMGroupInviteLog) = inviteLogDao.insertInviteLog(log)
    fun deleteInviteLog(id: Int) = inviteLogDao.deleteInviteLogById(id)
    fun getLogsByGroupId(groupId: Int): List<IMGroupInviteLog> = inviteLogDao.getLogsByGroupId(groupId)
    fun getUnreadInviteLogs(): List<IMGroupInviteLog> = inviteLogDao.getUnreadInviteLogs()
    /**
     * Returns a plain Int read once per call. It does not follow later read-status updates, so
     * callers must call again to refresh the count.
     */
    fun getUnreadInviteLogsCount(): Int = inviteLogDao.getUnreadInviteLogsCount()
    fun updateInviteLogReadStatus(id: Int, isRead: Boolean) = inviteLogDao.updateInviteLogReadStatus(id, isRead)
    fun updateInviteLogAgreeStatus(id: Int, isAgree: Boolean) = inviteLogDao.updateInviteLogAgreeStatus(id, isAgree)
    /**
     * Arguments go in the order the method name lists them (playerId, friendId, groupId), as the
     * DAO expects.
     */
    fun delLogByPlayerIdAndFriendIdAndGroupId(playerId: Int, friendId: Int, groupId: Int) = inviteLogDao.delLogByPlayerIdAndFriendIdAndGroupId(playerId, friendId, groupId)

    companion object {
        @Volatile
        private var INSTANCE: IMGroupInviteLogRepo? = null

        fun getInstance(): IMGroupInviteLogRepo {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: IMGroupInviteLogRepo().also { INSTANCE = it }
            }
        }
    }
}
