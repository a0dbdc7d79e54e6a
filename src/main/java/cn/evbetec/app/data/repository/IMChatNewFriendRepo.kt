/*
 * Wraps the new-friend DAO in one shared repository, so callers read and change new-friend records
 * without holding the database object. Each method passes its arguments unchanged to the DAO call
 * of the same name and returns its result. The Flow-returning reads hand back the DAO's stream as
 * is, while the rest return a value once, at the time of the call.
 */
package cn.evbetec.app.data.repository

import cn.evbetec.app.data.AppDatabase
import cn.evbetec.app.data.dao.IMChatNewFriendDao
import cn.evbetec.app.data.entity.IMChatNewFriend
import kotlinx.coroutines.flow.Flow

class IMChatNewFriendRepo {
    /**
     * This is a getter, not a stored value: each access calls AppDatabase.getInstance() again and
     * asks it for the DAO, so no DAO reference is kept between calls.
     */
    private val chatNewFriendDao: IMChatNewFriendDao get() = AppDatabase.getInstance().imChatNewFriendDao()

    fun insertNewFriend(newFriend: IMChatNewFriend) = chatNewFriendDao.insertNewFriend(newFriend)

    fun insertNewFriends(newFriends: List<IMChatNewFriend>) = chatNewFriendDao.insertNewFriends(newFriends)

    /**
     * The element type is nullable, so callers must allow for null entries in the returned list.
     */
    fun getNewFriendsByUserId(userId: Int): List<IMChatNewFriend?> = chatNewFriendDao.getNewFriendsByUserId(userId)

    fun getAllNewFriends(): Flow<List<IMChatNewFriend?>> = chatNewFriendDao.getAllNewFriends()

    fun getNewFriendByLogId(logId: Int): IMChatNewFriend? = chatNewFriendDao.getNewFriendByLogId(logId)

    fun getUnreadNewFriendsByUserId(userId: Int): Flow<List<IMChatNewFriend>> = chatNewFriendDao.getUnreadNewFriendsByUserId(userId)

    fun getPendingNewFriendsByUserId(userId: Int): Flow<List<IMChatNewFriend>> = chatNewFriendDao.getPendingNewFriendsByUserId(userId)

    fun getAllUnreadNewFriends(): List<IMChatNewFriend> = chatNewFriendDao.getAllUnreadNewFriends()

    fun getAllPendingNewFriends(): List<IMChatNewFriend> = chatNewFriendDao.getAllPendingNewFriends()

    fun updateIsRead(id: Int, isRead: Boolean) = chatNewFriendDao.updateIsRead(id, isRead)

    fun updateIsAgree(id: Int, isAgree: Boolean) = chatNewFriendDao.updateIsAgree(id, isAgree)

    fun updateIsReject(id: Int, isReject: Boolean) = chatNewFriendDao.updateIsReject(id, isReject)

    fun deleteNewFriend(id: Int) = chatNewFriendDao.deleteNewFriend(id)

    fun deleteAllNewFriends() = chatNewFriendDao.deleteAllNewFriends()
    
    fun getUnreadCount(): Flow<Int> = chatNewFriendDao.getUnreadCount()
    
    fun getUnreadCountByUserId(userId: Int): Flow<Int> = chatNewFriendDao.getUnreadCountByUserId(userId)
    
    fun markAllAsReadByUserId(userId: Int) = chatNewFriendDao.markAllAsReadByUserId(userId)

    companion object {
        @Volatile
        private var INSTANCE: IMChatNewFriendRepo? = null

        fun getInstance(): IMChatNewFriendRepo {
            // The first read skips the lock once an instance exists. The second check inside
            // synchronized stops two threads that both saw null from each building one, and
            // @Volatile makes the stored instance visible to other threads.
            return INSTANCE ?: synchronized(this) {
                // INSTANCE is never replaced; its DAO getter follows the current user's database.
                INSTANCE ?: IMChatNewFriendRepo().also { INSTANCE = it }
            }
        }
    }
}
