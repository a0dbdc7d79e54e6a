/*
 * Gives the app one shared access point for chat conversation records, passing every call with its
 * arguments unchanged to the conversation DAO taken from the shared AppDatabase instance. Callers
 * obtain the object through getInstance(), which creates it lazily under double-checked locking;
 * apart from that singleton reference, the class holds no state. Data goes straight from caller to
 * DAO and back, and getTotalUnreadCount is the only method that changes a result. None of the
 * methods is a suspend function, so each runs on the thread that calls it.
 */
package cn.evbetec.app.data.repository

import cn.evbetec.app.data.AppDatabase
import cn.evbetec.app.data.dao.IMChatConversationDao
import cn.evbetec.app.data.entity.IMChatConversation

/**
 * 聊天会话数据仓库类.
 * 封装对 {@link IMChatConversationDao} 的访问，并添加业务逻辑.
 */
class IMChatConversationRepo {
    /**
     * This is a getter, not a stored field: every access calls AppDatabase.getInstance() and asks
     * for the DAO again, so the repository never keeps a DAO reference of its own.
     */
    private val conversationDao: IMChatConversationDao get() = AppDatabase.getInstance().imChatConversationDao()

    companion object {
        // @Volatile lets the unlocked read in getInstance see an instance that another thread has
        // just stored, so the fast path does not miss a finished creation.
        @Volatile
        private var INSTANCE: IMChatConversationRepo? = null

        fun getInstance(): IMChatConversationRepo {
            // Copying INSTANCE into a local reads the volatile field once; after the first
            // creation, every call returns here without taking the lock.
            val tempInstance = INSTANCE
            if (tempInstance != null) {
                return tempInstance
            }
            synchronized(this) {
                // INSTANCE is checked again under the lock because two threads may both have seen
                // null above; the first to enter creates the repository and the second reuses it.
                val instance = INSTANCE ?: IMChatConversationRepo()
                INSTANCE = instance
                return instance
            }
        }
    }

    fun insertConversation(conversation: IMChatConversation) {
        conversationDao.insertConversation(conversation)
    }

    fun insertConversations(conversations: List<IMChatConversation>) {
        conversationDao.insertConversations(conversations)
    }

    fun deleteConversation(conversation: IMChatConversation) {
        conversationDao.deleteConversation(conversation)
    }

    fun deleteConversationByIdentifier(conversationIdentifier: String) {
        conversationDao.deleteConversationByIdentifier(conversationIdentifier)
    }

    fun deleteAllConversations() {
        conversationDao.deleteAllConversations()
    }

    fun updateConversation(conversation: IMChatConversation) {
        conversationDao.updateConversation(conversation)
    }

    fun updateConversationIsTop(conversationIdentifier: String, isTop: Boolean) {
        conversationDao.updateConversationIsTop(conversationIdentifier, isTop)
    }

    fun updateConversationCount(conversationIdentifier: String, unreadCount: Int) {
        conversationDao.updateConversationCount(conversationIdentifier, unreadCount)
    }

    fun updateConversationLastMsg(conversationIdentifier: String, lastMessage: String) {
        conversationDao.updateConversationLastMsg(conversationIdentifier, lastMessage)
    }

    fun updateConversationDate(conversationIdentifier: String, date: Long) {
        conversationDao.updateConversationDate(conversationIdentifier, date)
    }

    fun getAllConversations(): List<IMChatConversation> {
        return conversationDao.getAllConversations()
    }

    fun getConversationByIdentifier(conversationIdentifier: String): IMChatConversation? {
        return conversationDao.getConversationByIdentifier(conversationIdentifier)
    }

    fun getConversationsByFriendId(friendId: Int): List<IMChatConversation> {
        return conversationDao.getConversationsByFriendId(friendId)
    }

    fun getConversationsByGroupId(groupId: Int): List<IMChatConversation> {
        return conversationDao.getConversationsByGroupId(groupId)
    }

    fun getConversationIsTop(conversationIdentifier: String): Boolean? {
        return conversationDao.getConversationIsTop(conversationIdentifier)
    }

    fun getConversationsByIsTop(isTop: Boolean): List<IMChatConversation> {
        return conversationDao.getConversationsByIsTop(isTop)
    }

    fun getTotalUnreadCount(): Int {
        // The DAO result is nullable, and a null becomes 0 here, so callers always get a plain Int
        // and cannot tell a zero total from no total.
        return conversationDao.getTotalUnreadCount() ?: 0
    }

    fun getConversationsByLastMsg(lastMsg: String): List<IMChatConversation> {
        return conversationDao.getConversationsByLastMsg(lastMsg)
    }

    fun getConversationsBetweenDates(startDate: Long, endDate: Long): List<IMChatConversation> {
        return conversationDao.getConversationsBetweenDates(startDate, endDate)
    }

    fun deleteConversationsByFriendId(friendId: Int) {
        conversationDao.deleteConversationsByFriendId(friendId)
    }

    fun deleteConversationsByGroupId(groupId: Int) {
        conversationDao.deleteConversationsByGroupId(groupId)
    }

    fun deleteConversationsBeforeDate(date: Long) {
        conversationDao.deleteConversationsBeforeDate(date)
    }

    fun getConversationsByCount(count: Int): List<IMChatConversation> {
        return conversationDao.getConversationsByCount(count)
    }
}
