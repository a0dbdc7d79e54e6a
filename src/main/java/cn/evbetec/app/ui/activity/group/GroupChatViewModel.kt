/*
 * Holds the group's member list in LiveData and answers questions from it: which contacts are not
 * yet members, which members can be removed, who the owner is and whether the logged-in user is
 * that owner. Every query reads the list's current value, so until updateMemberList has run each
 * query sees no members. findGroup skips the list and goes straight to the group repository.
 */
package cn.evbetec.app.ui.activity.group

import android.os.Looper

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.biz.chat.ChatLogger
import cn.evbetec.app.biz.fd
import cn.evbetec.app.biz.fe
import cn.evbetec.app.data.entity.IMGroup
import cn.evbetec.app.data.entity.IMUserFriend
import cn.evbetec.app.data.model.GroupUserBean
import cn.evbetec.app.data.repository.IMChatConversationRepo
import cn.evbetec.app.data.repository.IMGroupRepo
import cn.evbetec.app.data.repository.IMUserFriendRepo
import cn.evbetec.app.ui.activity.callservice.CallServiceLog

class GroupChatViewModel(
    private val imGroupRepo: IMGroupRepo,
    private val imUserFriendRepo: IMUserFriendRepo,
    private val imChatConversationRepo: IMChatConversationRepo
) : ViewModel() {

    /**
     * Captured once at construction, so the !! throws if nobody is logged in when the view model
     * is created; isCurrentUserOwner rereads the user instead.
     */
    private val currentUser = AppUserManager.user!!

    private val _memberList = MutableLiveData<List<GroupUserBean>>()
    val memberList: LiveData<List<GroupUserBean>> get() = _memberList

    /**
     *@description 过滤掉已经存在的群成员
     */
    fun filterNonMembers(allContacts: List<IMUserFriend>): List<IMUserFriend> {
        // With no list yet nothing is filtered out; with contacts 1, 2, 3 and members 2, 3 only
        // contact 1 is returned.
        val memberIds = _memberList.value?.map { it.id } ?: emptyList()
        return allContacts.filter { contact -> contact.id !in memberIds }
    }

    /**
     *@description 获取可踢出的群成员（非群主、管理员且不是自己）
     */
    fun getRemovableMembers(): List<GroupUserBean> {
        val members = _memberList.value ?: emptyList()
        // Compares against the user captured at construction, so the logged-in user is never
        // offered for removal.
        return members.filter { !it.isOwner() && !it.isAdmin() && it.id != currentUser.id }
    }

    /**
     *@description 查找群对象
     */
    fun findGroup(groupId: Int): IMGroup? {
        return imGroupRepo.getGroupById(groupId)
    }

    /**
     *@description 从成员列表中查找群主
     */
    fun getOwnerMember(): GroupUserBean? {
        return _memberList.value?.find { it.isOwner() }
    }

    /**
     *@description 判断当前用户是否为群主
     */
    fun isCurrentUserOwner(): Boolean {
        // Returns false rather than throwing when no user is logged in.
        val currentUser = AppUserManager.user ?: return false
        ChatLogger.logWithInt("当前登录用户 ID: ", currentUser.id)

        val members = _memberList.value
        if (members == null) {
            fe("群成员列表为空")
            return false
        }

        CallServiceLog.logWithList("群成员列表: ", members)

        val owner = members.find { it.isOwner() }
        if (owner == null) {
            fe("未找到群主")
            return false
        }

        fd("群主信息 - ID: ${owner.id}, 用户名: ${owner.username}")
        // Owner status is decided by id alone.
        return owner.id == currentUser.id
    }

    /**
     *@description 更新群成员列表
     */
    fun updateMemberList(userList: List<GroupUserBean>) {
        // LiveData.value may only be set on the main thread, so other threads use postValue. That
        // update is queued, and an immediate read of value there may still return the old list.
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            // 如果当前线程是主线程，直接设置 value
            _memberList.value = userList
        } else {
            // 如果不是主线程，使用 postValue 来更新数据
            _memberList.postValue(userList)
        }
    }

}
