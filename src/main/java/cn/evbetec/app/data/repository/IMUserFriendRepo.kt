/*
 * Wraps the friend DAO from the app's database singleton in one shared repository. Almost every
 * method passes its arguments straight to the DAO method of the same name and returns that result
 * unchanged. Query rules, conflict handling and threading therefore come from the DAO. The only
 * logic of its own is the suspending stale-friend cleanup, which chooses between a single DAO call
 * and a read-filter-delete pass depending on how many valid IDs it receives. The companion's
 * getInstance lazily creates one instance and reuses it.
 */
package cn.evbetec.app.data.repository

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import cn.evbetec.app.data.AppDatabase
import cn.evbetec.app.data.dao.IMUserFriendDao
import cn.evbetec.app.data.entity.IMUserFriend

class IMUserFriendRepo {
    /**
     * This is a getter, not a stored field: each access asks AppDatabase.getInstance() for the DAO
     * again, so the repository keeps no database reference of its own.
     */
    private val userDao: IMUserFriendDao get() = AppDatabase.getInstance().imUserFriendDao()
    // 根据ID获取好友
    fun getFriendById(id: Int): IMUserFriend? {
        return userDao.getFriendById(id)
    }

    // 根据ID获取好友
    fun getUserById(id: Int): IMUserFriend? {
        return userDao.getUserById(id)
    }

    // 根据用户名获取好友
    fun getFriendByUsername(username: String): IMUserFriend? {
        return userDao.getFriendByUsername(username)
    }

    // 获取所有好友
    fun getAllFriends(): List<IMUserFriend> {
        return userDao.getAllFriends()
    }

    // 根据分组ID获取好友
    fun getFriendsByGroupId(groupId: Int): List<IMUserFriend> {
        return userDao.getFriendsByGroupId(groupId)
    }

    // 插入新好友
    fun insertFriend(friend: IMUserFriend) {
        userDao.insertFriend(friend)
    }

    // 批量插入新好友
    fun insertFriends(friends: List<IMUserFriend>) {
        userDao.insertFriends(friends)
    }

    // 更新好友信息
    fun updateFriend(friend: IMUserFriend) {
        userDao.updateFriend(friend)
    }

    // 更新好友昵称
    fun updateFriendNickname(id: Int, nickname: String) {
        userDao.updateFriendNickname(id, nickname)
    }

    // 更新好友昵称和头像
    fun updateFriendNicknameAndAvatar(id: Int, nickname: String, avatar: String) {
        userDao.updateFriendNicknameAndAvatar(id, nickname, avatar)
    }

    // 删除好友
    fun deleteFriend(friend: IMUserFriend) {
        userDao.deleteFriend(friend)
    }

    // 根据ID删除好友
    fun deleteFriendById(id: Int) {
        userDao.deleteFriendById(id)
    }

    // 根据ID批量删除好友
    fun deleteFriendByIds(friendIds: List<Int>) {
        userDao.deleteFriendByIds(friendIds)
    }

    // 根据分组ID删除好友
    fun deleteFriendsByGroupId(groupId: Int) {
        userDao.deleteFriendsByGroupId(groupId)
    }

    /**
     * 清理不存在的好友数据
     * 分批处理，每批最多999个ID
     */
    suspend fun deleteFriendsNotInList(validIds: List<Int>) {
        // 如果有效ID超过999个，分批处理
        val batches = validIds.chunked(999)
        // Each DAO call gets at most 999 IDs: with more than 999 valid IDs, the stale IDs are
        // found here and deleted in chunks of 999. An
        // empty list makes no call, so nothing is deleted.
        if (batches.size > 1) {
            // This branch runs only for more than 999 valid IDs; for example, 1500 IDs chunk into
            // 999 and 501, so batches.size is 2. The set makes each membership test below a hash
            // lookup instead of a list scan.
            val valid = validIds.toSet()
            // Reads every stored friend ID, keeps those missing from the valid set, and deletes
            // them in groups of at most 999; for example, 2100 stale IDs become deletes of 999,
            // 999 and 102. The return then skips the single-call path below.
            userDao.getAllFriendIds().filterNot { it in valid }.chunked(999).forEach { userDao.deleteFriendByIds(it) }
            return
        }
        // Here batches holds at most one chunk, so this awaits one suspending DAO delete that
        // receives the whole valid list.
        batches.forEach { batch ->
            suspendCoroutineUninterceptedOrReturn<Unit> { userDao.deleteFriendsNotInList(batch, it) }
        }
    }

    // 检查是否为好友
    fun isFriend(id: Int): Boolean {
        return userDao.isFriend(id)
    }

    // 获取所有好友ID
    fun getAllFriendIds(): List<Int> {
        return userDao.getAllFriendIds()
    }

    companion object {
        @Volatile
        private var INSTANCE: IMUserFriendRepo? = null

        fun getInstance(): IMUserFriendRepo {
            // Double-checked locking: the volatile read returns an existing instance without
            // locking, and the repeated check inside the lock keeps two threads racing on first
            // use from creating two repositories.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: IMUserFriendRepo().also { INSTANCE = it }
            }
        }
    }
}
