package cn.evbetec.app.data.repository

import cn.evbetec.app.data.AppDatabase
import cn.evbetec.app.data.dao.IMGroupInviteLogDao
import cn.evbetec.app.data.entity.IMGroupInviteLog

/**
 * Thin pass-through over the DAO; each getter returns a plain value read once, not a Flow.
 */
class IMGroupInviteLogRepo {
    private val inviteLogDao: IMGroupInviteLogDao get() = AppDatabase.getInstance().imGroupInviteLogDao()
    fun insertInviteLog(log: IMGroupInviteLog) = inviteLogDao.insertInviteLog(log)
    fun deleteInviteLog(id: Int) = inviteLogDao.deleteInviteLogById(id)
    fun getLogsByGroupId(groupId: Int): List<IMGroupInviteLog> = inviteLogDao.getLogsByGroupId(groupId)
    fun getUnreadInviteLogs(): List<IMGroupInviteLog> = inviteLogDao.getUnreadInviteLogs()
    fun getUnreadInviteLogsCount(): Int = inviteLogDao.getUnreadInviteLogsCount()
    fun updateInviteLogReadStatus(id: Int, isRead: Boolean) = inviteLogDao.updateInviteLogReadStatus(id, isRead)
    fun updateInviteLogAgreeStatus(id: Int, isAgree: Boolean) = inviteLogDao.updateInviteLogAgreeStatus(id, isAgree)
    /**
     * Arguments go in signature order (groupId, playerId, friendId), not the order the method name
     * lists them.
     */
    fun delLogByPlayerIdAndFriendIdAndGroupId(groupId: Int, playerId: Int, friendId: Int) = inviteLogDao.delLogByPlayerIdAndFriendIdAndGroupId(groupId, playerId, friendId)

    companion object {
        @Volatile
        private var INSTANCE: IMGroupInviteLogRepo? = null

        fun getInstance(): IMGroupInviteLogRepo {
            // Checked again inside the lock so only one repository is ever assigned to INSTANCE.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: IMGroupInviteLogRepo().also { INSTANCE = it }
            }
        }
    }
}
