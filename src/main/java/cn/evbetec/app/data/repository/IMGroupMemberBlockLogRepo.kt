/*
 * Keeps group member block records behind one shared repository, which forwards each call to the
 * block log DAO.
 */
package cn.evbetec.app.data.repository

import cn.evbetec.app.data.AppDatabase
import cn.evbetec.app.data.dao.IMGroupMemberBlockLogDao
import cn.evbetec.app.data.entity.IMGroupMemberBlockLog

class IMGroupMemberBlockLogRepo {
    private val blockLogDao: IMGroupMemberBlockLogDao get() = AppDatabase.getInstance().imGroupMemberBlockLogDao()
    fun insertBlock(block: IMGroupMemberBlockLog) = blockLogDao.insertBlock(block)
    fun getBlocksByGroupId(groupId: Int): List<IMGroupMemberBlockLog> = blockLogDao.getBlocksByGroupId(groupId)
    /**
     * The DAO's numeric result is reduced to yes or no. For example, 0 gives false, while 1 or
     * more gives true, and that includes 2 when the same group and player pair has duplicate rows.
     */
    fun isPlayerBlocked(groupId: Int, playerId: Int): Boolean = blockLogDao.isPlayerBlocked(groupId, playerId) > 0
    fun deleteBlockByGroupIdAndPlayerId(groupId: Int, playerId: Int) = blockLogDao.deleteBlockByGroupIdAndPlayerId(groupId, playerId)

    companion object {
        @Volatile
        private var INSTANCE: IMGroupMemberBlockLogRepo? = null

        fun getInstance(): IMGroupMemberBlockLogRepo {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: IMGroupMemberBlockLogRepo().also { INSTANCE = it }
            }
        }
    }
}
