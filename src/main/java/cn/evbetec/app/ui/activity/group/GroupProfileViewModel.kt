/*
 * Keeps the member list of a group profile screen in LiveData and works out the logged-in user's
 * role and display name from it, while sending group edits (notice, name, avatar, add type,
 * pinning, chat logs, deletion) to the group, conversation and chat log repos. Members arrive
 * through loadGroupUsers, which parses a JSON response, or through publishUsers, and both store
 * them sorted by sortGroupUsers. Role and name queries read groupUsers.value, so they return false
 * or null until one of those has run. Most repo writes are launched in viewModelScope, while
 * deleteGroup, findGroup, isNoSpeak, isConversationTop and updateConversationIsTop call the repos
 * on the caller's thread.
 */
package cn.evbetec.app.ui.activity.group

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.biz.fd
import cn.evbetec.app.biz.fe
import cn.evbetec.app.biz.chat.ChatLogger
import cn.evbetec.app.biz.im.GroupMemberManager
import cn.evbetec.app.data.entity.IMChatConversation
import cn.evbetec.app.data.entity.IMGroup
import cn.evbetec.app.data.model.GroupUserAuthority
import cn.evbetec.app.data.model.GroupUserBean
import cn.evbetec.app.data.model.GroupUserResponse
import cn.evbetec.app.data.model.User
import cn.evbetec.app.data.repository.IMChatConversationRepo
import cn.evbetec.app.data.repository.IMChatLogRepo
import cn.evbetec.app.data.repository.IMGroupRepo
import cn.evbetec.app.ui.activity.callservice.CallServiceLog

import cn.evbetec.app.data.converter.ChatAddTypeConverter

import zw.signalr.enums.ChatAddType

import com.google.gson.Gson

import kotlinx.coroutines.launch

class GroupProfileViewModel(
    private val groupRepo: IMGroupRepo,
    private val conversationRepo: IMChatConversationRepo,
    private val chatLogRepo: IMChatLogRepo
) : ViewModel() {

    /**
     * Read once at construction with !!, so this view model must only be created while a user is
     * logged in; the name lookups and updates match members against this id.
     */
    private val user: User = AppUserManager.user!!

    /**
     * Holds members in owner, admin, then other order whenever set through publishUsers or
     * loadGroupUsers; updateCurrentUserName writes back without re-sorting, which keeps that order
     * because only a name changes.
     */
    val groupUsers = MutableLiveData<List<GroupUserBean>>()

    fun updateGroupNotice(groupId: Int, notice: String) {
        viewModelScope.launch {
            groupRepo.updateGroupNotice(
                groupId = groupId,
                notice = notice
            )
        }
    }

    fun publishUsers(userList: List<GroupUserBean>) {
        // Assigns value directly, so this must be called on the main thread.
        groupUsers.value = sortGroupUsers(userList)
    }

    /**
     * Does nothing until a member list exists; the entry whose id equals the logged-in user gets a
     * copy with the new name, and every other entry is kept as is.
     */
    fun updateCurrentUserName(groupId: Int, newName: String) {
        // 获取现有用户列表
        val users = groupUsers.value ?: return
        // 查找并更新当前用户
        val updatedUsers = users.map { groupUser ->
            if (groupUser.id == user.id) {
                // 替换当前用户
                groupUser.copy(username = newName)
            } else {
                groupUser
            }
        }
        // 更新 LiveData
        groupUsers.value = updatedUsers
    }

    fun deleteGroupChatLogs(groupId: Int) {
        viewModelScope.launch {
            chatLogRepo.deleteChatLogsByGroupId(groupId)
        }
    }

    fun deleteGroup(groupId: Int){
        groupRepo.deleteGroupById(groupId)
        // Group conversations are keyed as "g-" plus the group id, so group 42 maps to "g-42", the
        // same key that updateConversationIsTop builds.
        conversationRepo.deleteConversationByIdentifier("g-$groupId")
    }

    fun getChatAddType(group: IMGroup): ChatAddType? {
        return ChatAddType.fromString(group.addtype)
    }

    fun findGroup(groupId: Int): IMGroup? {
        return groupRepo.getGroupById(groupId)
    }


    fun getOwner(): GroupUserBean? {
        // Returns null before members are loaded or when no member is an owner; because the list
        // is sorted, any owner is the first element.
        return getGroupUsersLiveData().value?.firstOrNull(
            GroupUserBean::isOwner
        )
    }

    fun getGroupUsersLiveData(): LiveData<List<GroupUserBean>> {
        return groupUsers
    }

    fun getGroupUserList(): ArrayList<GroupUserBean> {
        // Copies into a new ArrayList, which is empty when nothing is loaded, so changes to the
        // result don't touch the LiveData's list.
        return (getGroupUsersLiveData().value ?: listOf()).toCollection(
            arrayListOf()
        )
    }

    fun getCurrentUserName(groupId: Int): String? {
        // Returns null when no list is loaded or when the logged-in user isn't in it.
        return groupUsers.value?.firstOrNull {  it.id == user.id }?.username
    }

    //判断当前登录用户是否为群管理员
    fun isCurrentUserAdmin(): Boolean {
        // 获取当前登录用户的 ID
        val currentUserId = AppUserManager.user?.id ?: return false
        ChatLogger.logWithInt("当前登录用户 ID: ", currentUserId)

        // 获取群成员列表
        val users = groupUsers.value ?: run {
            fe("群成员列表为空")
            return false
        }
        fd("群成员列表: $users")

        // 检查群成员列表中是否有当前用户是管理员
        val isAdmin = users.any { member ->
            member.isAdmin() && member.id == currentUserId
        }

        // Only a member whose own entry has the admin role matches here, so an owner falls through
        // to the branch below, which returns false in both cases and only logs which one applies.
        if (isAdmin) {
            // 获取管理员信息并打印
            val adminMember = users.firstOrNull { it.isAdmin() && it.id == currentUserId }
            fd("管理员信息 - ID: ${adminMember?.id}, 用户名: ${adminMember?.username}")
            return true
        }

        // 如果当前用户不是管理员，检查是否是群主
        return if (isCurrentUserOwner()) {
            fd("当前用户是群主")
            false
        } else {
            fe("当前用户非管理员")
            false
        }
    }

    fun isNoSpeak(groupId: Int): Boolean? {
        val group = groupRepo.getGroupById(groupId)
        // A group missing from the repo gives false rather than null.
        return if (group != null) group.nospeak else false
    }



    fun isConversationTop(identifier: String): Boolean? {
        return conversationRepo.getConversationIsTop(identifier)
    }

    // 判断当前登录用户是否为群主
    fun isCurrentUserOwner(): Boolean {
        // 获取当前登录用户的 ID
        val currentUser = AppUserManager.user ?: return false
        val currentUserId = currentUser.id
        ChatLogger.logWithInt("当前登录用户 ID: ", currentUserId)

        // 获取群成员列表
        val users = groupUsers.value ?: run {
            fe("群成员列表为空")
            return false
        }
        CallServiceLog.logWithList("群成员列表: ", users)

        // When the list holds no owner entry, the answer is false.
        val owner = users.firstOrNull { it.isOwner() } ?: run {
            fe("未找到群主")
            return false
        }

        fd("群主信息 - ID: ${owner.id}, 用户名: ${owner.username}")
        fd("当前用户信息 - ID: ${currentUser.id}, 用户名: ${currentUser.userName}")

        return owner.id == currentUserId
    }

    fun loadGroupUsers(groupId: Int?, result: String) {
        viewModelScope.launch {
            try {
                // Any parse failure is caught below and only printed, which leaves groupUsers at
                // its previous value.
                val groupUserResponse = Gson().fromJson(result, GroupUserResponse::class.java)
                val userList = groupUserResponse.list
                    .let(this@GroupProfileViewModel::sortGroupUsers)
                groupUsers.value = userList

                if (groupId != null) {
                    // The manager receives the list in response order, not the sorted copy, and
                    // only when a group id is given.
                    GroupMemberManager.setGroupMembers(groupId, groupUserResponse.list.toMutableList())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun sortGroupUsers(list: List<GroupUserBean>): List<GroupUserBean> {
        // Boolean keys sort false before true, and sortedWith is stable, so [member, admin, owner]
        // becomes [owner, admin, member] and members with the same role keep their original order.
        return list.sortedWith(
            compareBy(
                { it.notOwnerKey() },
                { it.notAdminKey() }
            )
        )
    }


    fun updateChatAddType(group: IMGroup, chatAddType: ChatAddType) {
        viewModelScope.launch {
            groupRepo.updateChatAddType(group.id,ChatAddTypeConverter.toValue(chatAddType))
        }
    }

    fun updateGroupAvatar(groupId: Int, imageUrl: String) {
        viewModelScope.launch {
            groupRepo.updateGroupAvatar(
                    groupId = groupId,
                    imageUrl = imageUrl
            )
        }
    }

    fun updateConversationIsTop(group: IMGroup, isTop: Boolean) {
        val groupId = group.id
        val identifier = "g-${groupId}"

        fd("Calling updateConversationIsTop with identifier=$identifier and isTop=$isTop")

        // 检查当前会话是否存在，如果不存在，则创建新的会话
        val currentConversation = conversationRepo.getConversationByIdentifier(identifier)

        // The new row takes its name and avatar from the group and the current time as its date,
        // with an empty last message and a zero count, so that a pin can be stored before any
        // message exists.
        if (currentConversation == null) {
            // 创建一个新的会话并插入
            val newConversation = IMChatConversation(
                identifier = identifier,
                groupId = groupId,
                senderName = group.groupname,
                senderAvatar = group.avatar,
                date = System.currentTimeMillis(),
                lastMsg = "",
                count = 0,
                isTop = isTop
            )
            conversationRepo.insertConversation(newConversation)
        } else {
            // 更新会话的 isTop 字段
            conversationRepo.updateConversationIsTop(identifier, isTop)
        }
    }

    fun updateGroupName(groupId: Int, newGroupName: String) {
        viewModelScope.launch {
            groupRepo.updateGroupName(
                    groupId = groupId,
                    newGroupName = newGroupName
            )
        }
    }

    /**
     * Owners sort first because this key is false only for them; notAdminKey then places admins
     * ahead of the rest.
     */
    private fun GroupUserBean.notOwnerKey(): Boolean {
        return type != GroupUserAuthority.Owner
    }

    private fun GroupUserBean.notAdminKey(): Boolean {
        return type != GroupUserAuthority.Admin
    }


}
