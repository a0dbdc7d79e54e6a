/*
 * View model that builds contact and group lists for the UI from the IM repositories. Contact
 * grouping and sorting run on Dispatchers.Default. The three processors are built once from the
 * injected repositories and reused. The direct and sorted contact lists go through
 * ContactManager's cache helpers, which are handed lambdas that load and sort the friends.
 */
package cn.evbetec.app.core

import cn.evbetec.app.biz.contact.ContactManager
import cn.evbetec.app.biz.contact.ContactProcessor
import cn.evbetec.app.biz.im.FriendProcessor
import cn.evbetec.app.biz.im.GroupProcessor
import cn.evbetec.app.data.entity.IMGroup
import cn.evbetec.app.data.entity.IMUserFriend
import cn.evbetec.app.data.model.ContactFriendGroup
import cn.evbetec.app.data.model.ContactGroup
import cn.evbetec.app.data.repository.IMChatConversationRepo
import cn.evbetec.app.data.repository.IMGroupRepo
import cn.evbetec.app.data.repository.IMUserFriendRepo
import cn.evbetec.app.data.repository.IMUserGroupRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AppViewModel(
    private val imUserFriendRepo: IMUserFriendRepo,
    private val imUserGroupRepo: IMUserGroupRepo,
    private val imGroupRepo: IMGroupRepo,
    private val imConversationRepo: IMChatConversationRepo
) : BasicViewModel() {

    /**
     * Each processor is built once and reuses the repository instances given to this view model.
     */
    private val contactProcessor = ContactProcessor(imUserFriendRepo)
    private val groupProcessor = GroupProcessor(imGroupRepo)
    private val friendProcessor = FriendProcessor(imUserFriendRepo, imUserGroupRepo)


    /**
     * 获取所有分组联系人（按字母分组）
     * @return List<LetterContactGroup> 每个 LetterContactGroup 包含字母标题和该字母下的联系人列表
     */
    suspend fun getAllGroupContacts(): List<ContactProcessor.LetterContactGroup> = withContext(Dispatchers.Default) {
        val friends = imUserFriendRepo.getAllFriends()
        val contactSize = friends.size
        // Up to 1000 friends are grouped sequentially, so a list of exactly 1000 stays on this
        // path, while 1001 or more go to the parallel grouping.
        return@withContext if (contactSize <= 1000) {
            contactProcessor.groupContactsByAlphabet(friends)
        } else {
            contactProcessor.groupContactsByAlphabetParallel(friends)
        }
    }


    /**
     * 获取所有群组
     */
    suspend fun getAllGroups() : List<IMGroup> = imGroupRepo.getAllGroups()

    
    /**
     * 直接获取联系人信息（不进行字母分组）
     */
    suspend fun getContactsDirect() : List<IMUserFriend> = withContext(Dispatchers.Default){
        // ContactManager's cache helper receives the loader as a lambda rather than a ready list.
        ContactManager.getCachedUserFriends {
            contactProcessor.getContactsDirect()
        }
    }
    
    /**
     * 获取排序后的联系人信息（按首字母排序）
     */
    suspend fun getContactsSort()  : List<IMUserFriend> = withContext(Dispatchers.Default){
        // Loading and sorting are passed as separate lambdas, and the sort is applied to whatever
        // list the loader returns.
        ContactManager.getCachedSortedUserFriends(
            loadUserFriends = { contactProcessor.getContactsDirect() },
            sortFriends = { contactProcessor.sortContactsByAlphabetPrecomputed(it) }
        )
    }
    


    /**
     * 处理好友组
     *
     * @param friendGroups 要处理的好友组列表
     */
    suspend fun processFriendGroups(friendGroups: List<ContactFriendGroup>) {
        // Delegates to the friend processor, which holds both the friend and the user-group
        // repositories.
        friendProcessor.processFriendGroups(friendGroups)
    }

    /**
     * 处理群组聊天
     *
     * @param groupChats 要处理的群组聊天列表
     */
    suspend fun processGroupChats(groupChats: List<ContactGroup>) {
        groupProcessor.processGroupChats(groupChats)
    }


}
