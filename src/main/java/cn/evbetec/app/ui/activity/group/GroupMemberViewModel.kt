/*
 * Holds one group's member list as LiveData and answers questions about it: who the owner is,
 * whether the logged-in user is that owner, and which members can be offered for admin changes.
 * setAdmin and cancelAdmin change a member's type locally and republish the list through
 * postMembers, which updates synchronously or by posting depending on the calling thread. Every
 * derived value stays null, false or empty until postMembers has been called.
 */
package cn.evbetec.app.ui.activity.group

import android.os.Looper

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.biz.fd
import cn.evbetec.app.biz.fe
import cn.evbetec.app.biz.chat.ChatLogger
import cn.evbetec.app.data.entity.IMGroup
import cn.evbetec.app.data.model.GroupUserAuthority
import cn.evbetec.app.data.model.GroupUserBean
import cn.evbetec.app.data.model.User
import cn.evbetec.app.data.repository.IMChatConversationRepo
import cn.evbetec.app.data.repository.IMGroupRepo
import cn.evbetec.app.data.repository.IMUserFriendRepo
import cn.evbetec.app.ui.activity.callservice.CallServiceLog

/**
 *    desc   : 群成员 ViewModel - 项目实现
 */
class GroupMemberViewModel(
    // 群数据仓库
    private val imGroupRepo: IMGroupRepo,
    // 用户好友数据仓库
    private val imUserFriendRepo: IMUserFriendRepo,
    // 会话数据仓库
    private val imChatConversationRepo: IMChatConversationRepo
) : ViewModel() {

    private val _members = MutableLiveData<List<GroupUserBean>>()

    /**
     * Read once when the ViewModel is created, so a user must already be logged in then; the
     * member filters below compare ids against this captured user.
     */
    private val currentUser = AppUserManager.user!!

    fun getGroupById(groupId: Int): IMGroup? {
       return imGroupRepo.getGroupById(groupId)
    }

    val owner: GroupUserBean?
        get() = _members.value?.firstOrNull { it.isOwner() }

    val members: LiveData<List<GroupUserBean>>
        get() = _members

    /**
     * Leaves out the owner, every admin and the current user, yielding only plain members other
     * than oneself; empty before any list is posted.
     */
    val membersExcludingOwnerAndAdmins: List<GroupUserBean>
        get() = _members.value?.filter { !it.isOwner() && !it.isAdmin() && it.id != currentUser.id } ?: emptyList()

    val membersExcludingOwner: List<GroupUserBean>
        get()  = _members.value?.filter { !it.isOwner() && it.id != currentUser.id } ?: emptyList()

    val isCurrentUserOwner: Boolean
        get() {
            // Re-reads the logged-in user on each access and returns false if there is none, if no
            // list has been posted, or if no member is the owner.
            return AppUserManager.user?.let{ currentUser ->
                ChatLogger.logWithInt("当前登录用户 ID: ", currentUser.id)
                val memberList = _members.value
                if (memberList ==  null) {
                    fe("群成员列表为空")
                    return false
                }
                CallServiceLog.logWithList("群成员列表: ", memberList)
                val owner = memberList.firstOrNull {
                    it.isOwner()
                } ?: run {
                    fe("未找到群主")
                    return false
                }
                fd("群主信息 - ID: ${owner.id}, 用户名: ${owner.username}")
                return owner.id == currentUser.id
            } ?: false
        }

    fun cancelAdmin(user: GroupUserBean) {

        // The matched object's type is changed in place, then a new list holding the same entries
        // is posted so observers are notified.
        _members.value?.firstOrNull { it.id == user.id }?.let { cancelUser ->
            cancelUser.type = GroupUserAuthority.Member
            fd("在 ViewModel 中取消管理操作: ${cancelUser.username}，已更新权限")
            _members.value?.let {
                 postMembers(it.map { if (it.id == cancelUser.id) cancelUser else it })
            } ?: run {
                fe("未找到对应的群成员，无法取消管理员权限")
            }
        } ?: run {
            fe("未找到对应的群成员，无法取消管理员权限")
        }
    }

    fun postMembers(userList: List<GroupUserBean>) {
        // On the main thread the value is set at once and readable immediately; from other threads
        // postValue delivers it later on the main thread, so a read right after may still see the
        // old list.
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            _members.value = userList
        } else {
           _members.postValue(userList)
        }
    }

    /**
     * 将指定的群成员设置为管理员
     */
    fun setAdmin(user: GroupUserBean) {
        _members.value?.firstOrNull { it.id == user.id }?.let { adminUser ->
            adminUser.type = GroupUserAuthority.Admin// 更新本地数据
            fd("在 ViewModel 中设为管理操作: ${adminUser.username}，已更新权限")
            _members.value?.let {
                val myAdminList = it.map { if (it.id == adminUser.id) adminUser else it }
                postMembers(myAdminList)
            } ?: run {
                fe("未找到对应的群成员，无法设置为管理员")
            }
        } ?: run {
            fe("未找到对应的群成员，无法设置为管理员")
        }
    }
}
