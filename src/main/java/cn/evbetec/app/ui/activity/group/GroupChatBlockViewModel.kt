package cn.evbetec.app.ui.activity.group

import android.os.Looper

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.biz.fd
import cn.evbetec.app.biz.fe
import cn.evbetec.app.biz.chat.ChatGroupMemberManager
import cn.evbetec.app.biz.chat.ChatLogger
import cn.evbetec.app.data.entity.IMGroup
import cn.evbetec.app.data.model.GroupUserBean
import cn.evbetec.app.data.model.User
import cn.evbetec.app.data.repository.IMChatLogRepo
import cn.evbetec.app.data.repository.IMGroupMemberBlockLogRepo
import cn.evbetec.app.data.repository.IMGroupRepo
import cn.evbetec.app.ui.activity.callservice.CallServiceLog

import kotlinx.coroutines.runBlocking

/**
 * ViewModel for group chat blocking functionality
 * Manages blocked users and recent speaker functionality
 */
class GroupChatBlockViewModel(
    private val imGroupRepo: IMGroupRepo,
    private val imChatLogRepo: IMChatLogRepo,
    private val imGroupMemberBlockLogRepo: IMGroupMemberBlockLogRepo
) : ViewModel() {

    /**
     * Throws at construction if no user is logged in.
     */
    private val currentUser: User = AppUserManager.user!!
    private val groupUsers = MutableLiveData<List<GroupUserBean>>()
    private var allGroupUsers: List<GroupUserBean> = emptyList()

    fun findGroup(groupId: Int): IMGroup? {
        return imGroupRepo.getGroupById(groupId)
    }

    fun getOwner(): GroupUserBean? {
        return groupUsers.value?.firstOrNull { it.isOwner() }
    }

    fun getGroupUsersLiveData(): LiveData<List<GroupUserBean>> = groupUsers

    fun getGroupUsers(): List<GroupUserBean> {
        return groupUsers.value ?: emptyList()
    }

    /**
     * Get blocked users for a specific group
     * @param groupId Group ID
     * @return List of blocked users
     */
    fun getBlockedUsers(groupId: Int): List<GroupUserBean> {
        // Empty until updateGroupUsers has been called.
        val users = groupUsers.value ?: emptyList()
        val blockedUserIds = imGroupMemberBlockLogRepo.getBlocksByGroupId(groupId).map { it.playerId }
        fd("屏蔽记录: $blockedUserIds")

        // Block records for IDs not in the loaded member list are dropped.
        val blockedUsers = users.filter { blockedUserIds.contains(it.id) }
        fd("已屏蔽用户: $blockedUsers")

        return blockedUsers
    }

    /**
     * Get blocked users followed by users who spoke in the last 7 days
     * @param groupId Group ID
     * @return List of blocked and recently active users, without duplicates
     */
    fun getRecentAndBlockedUsers(groupId: Int): List<GroupUserBean> {
        val blockedUsers = getBlockedUsers(groupId)
        val users = groupUsers.value ?: emptyList()

        // Blocks the calling thread until the repository returns the IDs of members who spoke in
        // the last 7 days.
        val recentSpeakerIds = runBlocking { imChatLogRepo.getChatLogsInGroupRecentDays(groupId, 7L) }
        CallServiceLog.logWithList("最近7天发言用户 ID: ", recentSpeakerIds)

        val recentUsers = users.filter { recentSpeakerIds.contains(it.id) }
        fd("最近发言用户: $recentUsers")

        // distinctBy keeps the first occurrence, so blocked users stay ahead of recent speakers.
        // For example, blocked [3] and recent [3, 5] give [3, 5].
        return (blockedUsers + recentUsers).distinctBy { it.id }
    }

    fun isCurrentUserOwner(): Boolean {
        val appUser = AppUserManager.user ?: return false
        ChatLogger.logWithInt("当前登录用户 ID: ", appUser.id)

        val users = groupUsers.value ?: run {
            fe("群成员列表为空")
            return false
        }

        CallServiceLog.logWithList("群成员列表: ", users)

        val owner = allGroupUsers.firstOrNull { it.isOwner() } ?: run {
            fe("未找到群主")
            return false
        }

        fd("群主信息 - ID: ${owner.id}, 用户名: ${owner.username}")
        return owner.id == appUser.id
    }

    /**
     * Unblock a user
     * @param groupId Group ID
     * @param user User to unblock
     */
    fun unblockUser(groupId: Int, user: GroupUserBean) {
        val users = groupUsers.value ?: emptyList()
        val member = users.firstOrNull { it.id == user.id }

        if (member != null) {
            imGroupMemberBlockLogRepo.deleteBlockByGroupIdAndPlayerId(groupId, member.id)
            fd("已取消屏蔽用户: ${member.username}")
            // Re-submitting the same list makes observers refresh after the block record is
            // removed.
            updateGroupUsers(allGroupUsers)
        } else {
            fe("未找到对应的群成员，无法取消屏蔽用户")
        }
    }

    /**
     * 更新群成员列表
     */
    fun updateGroupUsers(userList: List<GroupUserBean>) {
        // The current user is removed from the observed list; the full list is kept for the
        // owner lookup.
        allGroupUsers = userList
        val filteredList = userList.filter { it.id != currentUser.id }

        // setValue may only be called on the main thread, so other threads use postValue, which
        // applies the list asynchronously and keeps only the latest pending value.
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            groupUsers.value = filteredList
        } else {
            groupUsers.postValue(filteredList)
        }
    }

    /**
     * Block a user
     * @param groupId Group ID
     * @param user User to block
     */
    fun blockUser(groupId: Int, user: GroupUserBean) {
        val users = groupUsers.value ?: emptyList()
        val member = users.firstOrNull { it.id == user.id }

        if (member != null) {
            ChatGroupMemberManager.blockGroupMember(groupId, member)
            fd("已屏蔽用户: ${member.username}")
            // Re-submitting the same list makes observers refresh after the block is applied.
            updateGroupUsers(allGroupUsers)
        } else {
            fe("未找到对应的群成员，无法屏蔽用户")
        }
    }
}
