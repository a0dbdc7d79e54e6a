/*
 * Wraps the chat-log DAO for inserting, deleting, updating and querying messages, reached through
 * a lazily created singleton. Nearly every method is a suspend function that passes its arguments
 * to the DAO and returns the DAO's result; updateChatLogRevokeStatus is a plain function. The only
 * logic of its own is in group-chat paging and in the recent-days query. Paging turns a page
 * number and page size into a row offset, and it picks the filtered or unfiltered DAO query
 * depending on whether any blocked IDs are given. The recent-days query turns a day count into a
 * cutoff timestamp with a companion helper.
 */
package cn.evbetec.app.data.repository

import cn.evbetec.app.biz.fd
import cn.evbetec.app.data.AppDatabase
import cn.evbetec.app.data.dao.IMChatLogDao
import cn.evbetec.app.data.entity.IMChatLog
import java.util.concurrent.TimeUnit

/**
 * {@code  IMChatLogRepo}类是聊天日志数据仓库，负责封装对{@code IMChatLogDao}接口的访问.
 */
class IMChatLogRepo {
    /**
     * Resolved through AppDatabase.getInstance() on each access rather than stored, so every
     * method below uses the DAO that the shared database returns at call time.
     */
    private val chatLogDao: IMChatLogDao get() = AppDatabase.getInstance().imChatLogDao()

    companion object {
        @Volatile
        private var INSTANCE: IMChatLogRepo? = null


        /**
         * 获取单例实例
         *
         * @return [IMChatLogRepo] 仓库实例
         */
        fun getInstance(): IMChatLogRepo {
            val tempInstance = INSTANCE
            if (tempInstance != null) return tempInstance
            // INSTANCE is checked again inside the lock because two threads can both pass the null
            // check on the previous line; the @Volatile field makes the stored instance visible to
            // later unlocked reads.
            synchronized(this) {
                val instance = INSTANCE ?: IMChatLogRepo()
                INSTANCE = instance
                return instance
            }
        }

        private fun getTimestampDaysAgo(days: Long): Long {
            // Subtracts whole days, in milliseconds, from the current clock: days = 7 gives now
            // minus 604,800,000 ms, and a negative days gives a time in the future. The helper is
            // private to the companion, yet the repository's own methods can call it.
            return System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days)
        }
    }

    // ------------------------------
    // 插入操作
    // ------------------------------
    suspend fun insertChatLog(chatLog: IMChatLog) {
        chatLogDao.insertChatLog(chatLog)
    }

    suspend fun insertChatLogs(chatLogs: List<IMChatLog>) {
        chatLogDao.insertChatLogs(chatLogs)
    }

    // ------------------------------
    // 删除操作
    // ------------------------------
    suspend fun deleteChatLog(chatLog: IMChatLog) {
        chatLogDao.deleteChatLog(chatLog)
    }

    suspend fun deleteChatLogById(id: Int) {
        chatLogDao.deleteChatLogById(id)
    }

    suspend fun deleteChatLogsByGroupId(groupId: Int) {
        chatLogDao.deleteChatLogsByGroupId(groupId)
    }

    suspend fun deleteChatLogsByReceiverId(receiverId: Int) {
        chatLogDao.deleteChatLogsByReceiverId(receiverId)
    }

    suspend fun deleteChatLogsBySenderId(senderId: Int) {
        chatLogDao.deleteChatLogsBySenderId(senderId)
    }

    suspend fun deleteAllChatLogs() {
        chatLogDao.deleteAllChatLogs()
    }

    // ------------------------------
    // 更新操作
    // ------------------------------
    suspend fun updateChatLog(chatLog: IMChatLog) {
        chatLogDao.updateChatLog(chatLog)
    }

    suspend fun updateChatLogContent(id: Int, newContent: String) {
        chatLogDao.updateChatLogContent(id, newContent)
    }

    suspend fun updateChatLogAvatar(id: Int, newAvatar: String) {
        chatLogDao.updateChatLogAvatar(id, newAvatar)
    }

    suspend fun updateChatLogType(id: Int, newType: String) {
        chatLogDao.updateChatLogType(id, newType)
    }

    suspend fun updateChatLogUsername(id: Int, newUsername: String) {
        chatLogDao.updateChatLogUsername(id, newUsername)
    }

    suspend fun updateChatLogTimestamp(id: Int, newTimestamp: Long) {
        chatLogDao.updateChatLogTimestamp(id, newTimestamp)
    }

    suspend fun updateChatLogMineStatus(id: Int, newIsMine: Boolean) {
        chatLogDao.updateChatLogMineStatus(id, newIsMine)
    }

    suspend fun updateChatLogSystemStatus(id: Int, newIsSystem: Boolean) {
        chatLogDao.updateChatLogSystemStatus(id, newIsSystem)
    }

    /**
     * 更新联系人群组信息
     * @param userId 对方ID
     * @param groupId 群组ID
     * @param avatar 新头像URL（可选）
     * @param username 新用户名（可选）
     */
    suspend fun updateUserInfo(
        userId: Int,
        groupId: Int,
        avatar: String?,
        username: String?,
    ) {
        chatLogDao.updateUserInfo(userId, groupId, username, avatar)
    }

    // ------------------------------
    // 查询操作
    // ------------------------------
    suspend fun getAllChatLogs(): List<IMChatLog> {
        return chatLogDao.getAllChatLogs()
    }

    suspend fun getChatLogById(id: Int): IMChatLog? {
        return chatLogDao.getChatLogById(id)
    }

    suspend fun getChatLogsByGroupId(groupId: Int): List<IMChatLog> {
        return chatLogDao.getChatLogsByGroupId(groupId)
    }

    suspend fun getChatLogsByReceiverId(receiverId: Int): List<IMChatLog> {
        return chatLogDao.getChatLogsByReceiverId(receiverId)
    }

    suspend fun getChatLogsBySenderId(senderId: Int): List<IMChatLog> {
        return chatLogDao.getChatLogsBySenderId(senderId)
    }

    suspend fun getChatLogsByContent(content: String): List<IMChatLog> {
        return chatLogDao.getChatLogsByContent(content)
    }

    suspend fun getChatLogsByAvatar(avatar: String): List<IMChatLog> {
        return chatLogDao.getChatLogsByAvatar(avatar)
    }

    suspend fun getChatLogsByType(type: String): List<IMChatLog> {
        return chatLogDao.getChatLogsByType(type)
    }

    suspend fun getChatLogsByUsername(username: String): List<IMChatLog> {
        return chatLogDao.getChatLogsByUsername(username)
    }

    suspend fun getChatLogsBetweenTime(startTime: Long, endTime: Long): List<IMChatLog> {
        return chatLogDao.getChatLogsBetweenTime(startTime, endTime)
    }

    // ------------------------------
    // 删除操作补充
    // ------------------------------
    suspend fun deleteChatLogsBeforeTime(timestamp: Long) {
        chatLogDao.deleteChatLogsBeforeTime(timestamp)
    }

    // ------------------------------
    // 查询操作补充
    // ------------------------------
    suspend fun getChatLogsBySystem(isSystem: Boolean): List<IMChatLog> {
        return chatLogDao.getChatLogsBySystem(isSystem)
    }

    // ------------------------------
    // 按发送方 ID 和接收方 ID 查询聊天日志
    // ------------------------------
    suspend fun getChatLogsByIds(fromId: Int, toId: Int): List<IMChatLog> {
        return chatLogDao.getChatLogsByIds(fromId, toId)
    }

    /**
     * 按群组ID查询聊天日志
     */
    suspend fun getLatestGroupChatLogs(
        groupId: Int,
        pageSize: Int = 10,
        blockedIds: List<Int> = emptyList()
    ): List<IMChatLog> {
        // Requests page 0 of the paged query, so the offset is 0 and the same blocked-ID filtering
        // applies as in getGroupChatLogsPaged.
        return getGroupChatLogsPaged(groupId, 0, pageSize, blockedIds)
    }

    /**
     * Kotlin prefers the overload that needs no default values, so a positional call such as
     * getLatestGroupChatLogs(groupId, 5) lands here and goes straight to the DAO. To reach the
     * paged overload above, callers must name pageSize or pass blockedIds.
     */
    suspend fun getLatestGroupChatLogs(
        groupId: Int,
        limit: Int
    ): List<IMChatLog> {
        return chatLogDao.getLatestGroupChatLogs(groupId, limit)
    }

    suspend fun getGroupChatLogsPaged(
        groupId: Int,
        currentPage: Int,
        pageSize: Int = 10,
        blockedIds: List<Int> = emptyList()
    ): List<IMChatLog> {
        // Pages are zero-based: currentPage = 2 with pageSize = 10 gives offset 20, which skips
        // the first twenty rows of the DAO's result.
        val offset = currentPage * pageSize
        // An empty blockedIds list selects the unfiltered DAO query; any non-empty list is passed
        // whole to the filtered variant.
        return if (blockedIds.isEmpty()) {
            chatLogDao.getGroupChatLogsPaged(groupId, pageSize, offset)
        } else {
            chatLogDao.getGroupChatLogsPagedFiltered(groupId, pageSize, offset, blockedIds)
        }
    }

    /**
     * 获取群聊总记录数
     */
    suspend fun getGroupChatLogsCount(
        groupId: Int,
        blockedIds: List<Int> = emptyList()
    ): Int {
        // Branches on the same empty-list test as getGroupChatLogsPaged, so for a given blockedIds
        // the total count and the pages come from matching filtered or unfiltered queries.
        return if (blockedIds.isEmpty()) {
            chatLogDao.getGroupChatLogsCount(groupId)
        } else {
            chatLogDao.getFilteredGroupChatLogsCount(groupId, blockedIds)
        }
    }

    /**
     * 获取群聊最近N天记录
     */
    suspend fun getChatLogsInGroupRecentDays(
        groupId: Int,
        days: Long
    ): List<Int> {
        // The cutoff is computed from the clock at call time, so repeated calls with the same days
        // move forward as time passes.
        val timestamp = getTimestampDaysAgo(days)
        fd("${System.currentTimeMillis()}${days}天前的时间戳: $timestamp")
        // The result is a list of Int values as the DAO returns them, not IMChatLog rows.
        return chatLogDao.getChatLogsInGroupRecentDays(groupId, timestamp)
    }

    /**
     * 查询群聊撤回消息
     */
    suspend fun getRevokeChatLogs(): List<IMChatLog> = chatLogDao.getRevokeChatLogs()

    /**
     * Unlike its neighbours, this method is not a suspend function, so it can be called outside a
     * coroutine and runs on the caller's thread.
     */
    fun updateChatLogRevokeStatus(messageId: Int, isRevoked: Boolean, revokeTime: Long) {
        chatLogDao.updateChatLogRevokeStatus(messageId, isRevoked, revokeTime)
    }

    /**
     * 获取好友的最近消息
     */
    suspend fun getLatestPrivateChatLogs(
        userId: Int,
        limit: Int
    ): List<IMChatLog> {
        return chatLogDao.getLatestPrivateChatLogs(userId, limit)
    }
}
