/*
 * Keeps per-user, in-memory contact caches whose entries expire thirty minutes after being stored.
 * Each getter builds a key from a fixed prefix plus the current user id. If the entry is still
 * fresh it returns it; otherwise it runs the caller's suspend loader and stores the result with a
 * new timestamp. The combined getter also fills the group-contacts and unsorted-friends caches. If
 * a loader fails, nothing is stored and its exception reaches the caller.
 */
package cn.evbetec.app.biz.contact

import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.biz.BizLogger
import cn.evbetec.app.data.entity.IMUserFriend
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * 联系人缓存管理器
 * 用于缓存联系人数据
 */
object ContactManager  {

    // 缓存过期时间（毫秒）
    private val CACHE_EXPIRE_TIME = TimeUnit.MINUTES.toMillis(30) // 30分钟
    
    // 缓存数据
    data class CacheEntry<T>(
        val data: T,
        val timestamp: Long = System.currentTimeMillis()
    )

    /**
     * Both lists share one timestamp, so they go stale together.
     */
    data class CachedContactData(
        val groupContacts: List<ContactProcessor.LetterContactGroup>,
        val userFriends: List<IMUserFriend>
    )
    
    // 缓存键
    private const val CACHE_KEY_CONTACTS = "contacts_"
    /**
     * Each prefix is joined to the user id, so user id 42 gives keys such as "group_contacts_42"
     * and users never share an entry.
     */
    private const val CACHE_KEY_GROUP_CONTACTS = "group_contacts_"
    private const val CACHE_KEY_USER_FRIENDS = "user_friends_"
    private const val CACHE_KEY_USER_FRIENDS_SORTED = "user_friends_sorted_"
    
    // 内存缓存（用于快速访问）
    private val contactCache = ConcurrentHashMap<String, CacheEntry<CachedContactData>>()
    /**
     * Each CacheEntry has its own timestamp, so one map can hold a fresh entry while another map's
     * entry for the same user has expired.
     */
    private val groupContactsCache = ConcurrentHashMap<String, CacheEntry<List<ContactProcessor.LetterContactGroup>>>()
    private val userFriendsCache = ConcurrentHashMap<String, CacheEntry<List<IMUserFriend>>>()
    private val userFriendsSortedCache = ConcurrentHashMap<String, CacheEntry<List<IMUserFriend>>>()


    /**
     * 获取缓存的联系人数据，并同时更新分组联系人和用户好友缓存
     */
    suspend fun getCachedContactData(
            loadGroupContacts: suspend () -> List<ContactProcessor.LetterContactGroup>,
            loadUserFriends: suspend () -> List<IMUserFriend>
    ): CachedContactData {
        val userId = AppUserManager.getUserId().toString()
        val cacheKey = "$CACHE_KEY_CONTACTS$userId"

        // Checking and then loading is not atomic. Two callers that miss at once both run the
        // loaders, and the later write wins. Empty lists are cached like any other result.
        val cached = contactCache[cacheKey]
        if (cached != null && !isExpired(cached.timestamp)) {
            BizLogger.logDebug("从缓存中获取数据 ", cacheKey)
            return cached.data
        }
        // The loaders run one after the other. If the second one throws, nothing is written, even
        // though the first one succeeded.
        val groupContacts = loadGroupContacts()
        val userFriends = loadUserFriends()
        val cachedData = CachedContactData(groupContacts, userFriends)
        contactCache[cacheKey] = CacheEntry(cachedData)

        // The sorted-friends cache is left untouched here, because only getCachedSortedUserFriends
        // receives a sorting function.
        groupContactsCache["$CACHE_KEY_GROUP_CONTACTS$userId"] = CacheEntry(groupContacts)
        userFriendsCache["$CACHE_KEY_USER_FRIENDS$userId"] = CacheEntry(userFriends)

        return cachedData
    }
    
    /**
     * 获取缓存的分组联系人数据
     */
    suspend fun getCachedGroupContacts(
            loadGroupContacts: suspend () -> List<ContactProcessor.LetterContactGroup>
    ): List<ContactProcessor.LetterContactGroup> {
        val userId = AppUserManager.getUserId().toString()
        val cacheKey = "$CACHE_KEY_GROUP_CONTACTS$userId"
        
        // 检查内存缓存
        val cached = groupContactsCache[cacheKey]
        if (cached != null && !isExpired(cached.timestamp)) {
            BizLogger.logDebug("从缓存中获取分组联系人 ", cacheKey)
            return cached.data
        }

        val groupContacts = loadGroupContacts()
        
        groupContactsCache[cacheKey] = CacheEntry(groupContacts)
        
        return groupContacts
    }
    
    /**
     * 获取缓存的排序用户好友列表
     */
    suspend fun getCachedSortedUserFriends(
        loadUserFriends: suspend () -> List<IMUserFriend>,
        sortFriends: (List<IMUserFriend>) -> List<IMUserFriend>
    ): List<IMUserFriend> {
        val userId = AppUserManager.getUserId().toString()
        val cacheKey = "$CACHE_KEY_USER_FRIENDS_SORTED$userId"
        
        // 检查内存缓存
        val cached = userFriendsSortedCache[cacheKey]
        if (cached != null && !isExpired(cached.timestamp)) {
            BizLogger.logDebug("从缓存中获取排序用户好友 ", cacheKey)
            return cached.data
        }
        
        // 加载并排序数据
        val userFriends = loadUserFriends()
        // The loader is called directly rather than through getCachedUserFriends. So a fresh
        // unsorted entry is not reused here, and this call does not refresh it.
        val sortedUserFriends = sortFriends(userFriends)
        
        // 更新缓存
        userFriendsSortedCache[cacheKey] = CacheEntry(sortedUserFriends)
        
        return sortedUserFriends
    }
    
    /**
     * 获取缓存的用户好友列表（未排序版本）
     */
    suspend fun getCachedUserFriends(
        loadUserFriends: suspend () -> List<IMUserFriend>
    ): List<IMUserFriend> {
        val userId = AppUserManager.getUserId().toString()
        val cacheKey = "$CACHE_KEY_USER_FRIENDS$userId"
        
        // 检查内存缓存
        val cached = userFriendsCache[cacheKey]
        if (cached != null && !isExpired(cached.timestamp)) {
            BizLogger.logDebug("从缓存中获取用户好友 ", cacheKey)
            return cached.data
        }
        
        // 加载数据
        val userFriends = loadUserFriends()
        
        // 更新缓存
        userFriendsCache[cacheKey] = CacheEntry(userFriends)
        
        return userFriends
    }

    
    /**
     * 清除当前用户的所有缓存
     */
    fun clearCurrentUserCache(){
        // The user id is read at call time. If it has already changed, the previous user's entries
        // stay in memory.
        val userId = AppUserManager.getUserId().toString()
        contactCache.remove("$CACHE_KEY_CONTACTS$userId")
        groupContactsCache.remove("$CACHE_KEY_GROUP_CONTACTS$userId")
        userFriendsCache.remove("$CACHE_KEY_USER_FRIENDS$userId")
        userFriendsSortedCache.remove("$CACHE_KEY_USER_FRIENDS_SORTED$userId")
    }

    
    /**
     * 检查缓存是否过期
     */
    private fun isExpired(timestamp: Long): Boolean {
        // An entry stored at time t counts as expired from exactly t + 1,800,000 ms onward. If the
        // clock moves backwards, the difference is negative and the entry stays fresh.
        return System.currentTimeMillis() - timestamp >= CACHE_EXPIRE_TIME
    }
}
