/*
 * Holds a group chat screen's member list and chat log list as LiveData, and answers membership
 * questions from the member snapshot it currently holds. setGroupUsers may be called from any
 * thread. clearChatLogs posts its value, while updateChatLogSelection assigns directly and so
 * needs the main thread. isCurrentUserOwner and getOtherMembers read _groupUsers.value. A list
 * that was only posted is therefore not visible to them until the main thread has delivered it.
 */
package cn.evbetec.app.ui.activity.group.msgs

import android.os.Looper

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.biz.fd
import cn.evbetec.app.biz.fe
import cn.evbetec.app.biz.chat.ChatLogger
import cn.evbetec.app.data.entity.IMGroup
import cn.evbetec.app.data.model.EntryGroupChatLog
import cn.evbetec.app.data.model.GroupUserBean
import cn.evbetec.app.data.model.User
import cn.evbetec.app.data.repository.IMChatConversationRepo
import cn.evbetec.app.data.repository.IMGroupRepo
import cn.evbetec.app.ui.activity.callservice.CallServiceLog

/**
 * Built through GroupChatViewModelFactory, which supplies both repositories.
 */
class GroupChatViewModel(
    private val imGroupRepo: IMGroupRepo,
    private val imChatConversationRepo: IMChatConversationRepo
) : ViewModel() {


    // 群成员列表
    private val _groupUsers = MutableLiveData<List<GroupUserBean>>()
    val groupUsers: LiveData<List<GroupUserBean>> get() = _groupUsers

    // 群聊记录
    private val _chatLogs = MutableLiveData<List<EntryGroupChatLog>>()
    val chatLogs: LiveData<List<EntryGroupChatLog>> get() = _chatLogs

    /**
     * Read once at construction; the !! throws if no user is logged in, so this view model may be
     * created only after login.
     */
    val currentUser: User = AppUserManager.user!!

    // 设置群成员列表
    fun setGroupUsers(userList: List<GroupUserBean>) {
        // Chooses value, which takes effect at once but only on the main thread, or postValue,
        // which is queued to it; after a post, _groupUsers.value still holds the old list until
        // the main loop runs.
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            // 如果当前在主线程，直接更新数据
            _groupUsers.value = userList
        } else {
            // 如果在其他线程，使用 postValue
            _groupUsers.postValue(userList)
        }
    }

    /**
     * postValue delivers the empty list on a later main-loop pass, so it overwrites a value set
     * directly on the main thread in the meantime.
     */
    fun clearChatLogs() {
        _chatLogs.postValue(emptyList()) // 清空聊天记录
    }


    // 更新聊天记录选择状态
    fun updateChatLogSelection(chatLog: EntryGroupChatLog, isSelected: Boolean) {
        // Edits a copy so observers receive a new list instance; with no current value it starts
        // from an empty list.
        val updatedLogs = _chatLogs.value?.toMutableList() ?: mutableListOf()
        if (isSelected) {
            updatedLogs.add(chatLog)
        } else {
            // remove drops only the first element equal to chatLog, using EntryGroupChatLog's
            // equals.
            updatedLogs.remove(chatLog)
        }
        // Direct assignment, so this must run on the main thread.
        _chatLogs.value = updatedLogs
    }

    // 判断当前用户是否为群主
    fun isCurrentUserOwner(): Boolean {
        // Returns false whenever anything is missing: no logged-in user, no member list yet, or no
        // member flagged as owner.
        val user = AppUserManager.user ?: return false
        ChatLogger.logWithInt("当前登录用户 ID: ", user.id)

        val groupUsers = _groupUsers.value
        if (groupUsers == null) {
            fe("群成员列表为空")
            return false
        }

        // 打印群成员列表
        CallServiceLog.logWithList("群成员列表: ", groupUsers)

        // If several members report isOwner(), the first in list order is used.
        val owner = groupUsers.find { it.isOwner() }
        if (owner == null) {
            fe("未找到群主")
            return false
        }

        fd("群主信息 - ID: ${owner.id}, 用户名: ${owner.username}")
        // Compares against AppUserManager.user as read at call time, not the currentUser captured
        // at construction.
        return owner.id == user.id
    }

    /**
     * Calls the repository on the caller's thread; no thread switching is done here.
     */
    fun getGroup(groupId: Int): IMGroup? {
        return imGroupRepo.getGroupById(groupId)
    }
    /**
     * Leaves out every owner and the current user; with no member list yet it returns an empty
     * list.
     */
    fun getOtherMembers(): List<GroupUserBean> {
        val users = _groupUsers.value ?: emptyList()
        return users.filter {
            !it.isOwner() && it.id != currentUser.id
        }
    }
}
