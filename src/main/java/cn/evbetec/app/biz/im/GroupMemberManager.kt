/*
 * Keeps an in-memory, per-group cache of member lists that expires thirty minutes after each
 * write. Reads go through getGroupMembers, which evicts missing or stale entries and returns null
 * so the caller knows to reload. Both setGroupMembers and nickname updates restamp the entry, so
 * any write restarts the thirty-minute window.
 */
package cn.evbetec.app.biz.im

import cn.evbetec.app.biz.fd
import cn.evbetec.app.biz.fe
import cn.evbetec.app.data.model.GroupUserBean
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

object GroupMemberManager {

    private val groupMembers = ConcurrentHashMap<Int, CacheEntry<List<GroupUserBean>>>()

    private val CACHE_EXPIRATION_TIME_MS = TimeUnit.MINUTES.toMillis(30)

    data class CacheEntry<T>(
        val data: T,
        val insertionTime: Long // 插入时间的时间戳（System.currentTimeMillis() 格式）
    )

    private fun isCacheValid(entry: CacheEntry<*>): Boolean {
        // The comparison is strict: an entry stored at time t is valid until just before t plus
        // thirty minutes and is stale from that exact moment.
        return System.currentTimeMillis() - entry.insertionTime < CACHE_EXPIRATION_TIME_MS
    }

    fun clearAllGroupMembers() {
        groupMembers.clear()
    }

    fun clearGroupMembers(groupId: Int) {
        groupMembers.remove(groupId)
    }

    fun getGroupMembers(groupId: Int): List<GroupUserBean>? {
        val entry = groupMembers[groupId]
        return if (entry != null && isCacheValid(entry)) {
            entry.data
        } else {
            groupMembers.remove(groupId) // 缓存过期或不存在则移除
            null
        }
    }

    fun setGroupMembers(groupId: Int, members: List<GroupUserBean>) {
        groupMembers[groupId] = CacheEntry(members, System.currentTimeMillis())
    }

    fun updateMemberNickname(groupId: Int, userId: Int, newNickname: String) {
        val entry = groupMembers[groupId]
        if (entry != null && isCacheValid(entry)) {
            val updatedList = entry.data.map { member ->
                if (member.id == userId) {
                    // The new nickname goes into the username field, and other members keep their
                    // existing objects.
                    member.copy(username = newNickname)
                } else {
                    member
                }
            }.toMutableList()
            groupMembers[groupId] = CacheEntry(updatedList, System.currentTimeMillis())
            fd("GroupMemberManager -> 更新群成员昵称成功: groupId=$groupId, userId=$userId, newNickname=$newNickname")
        } else {
            // A stale entry is left in place here; only getGroupMembers evicts it.
            fe("GroupMemberManager -> 群成员列表不存在或已过期，无法更新昵称: groupId=$groupId")
        }
    }
}
