/*
 * Loads unread group invitation and member-quit logs from their repositories into LiveData when
 * constructed, and handles accepting, rejecting or reading them. Each action runs in
 * viewModelScope, writes its changes in order, then reloads the affected unread list so observers
 * see the new state.
 */
package cn.evbetec.app.ui.activity.group

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import cn.evbetec.app.biz.chat.ChatLogger
import cn.evbetec.app.data.entity.IMGroupInviteLog
import cn.evbetec.app.data.entity.IMGroupMemberQuitLog
import cn.evbetec.app.data.repository.IMGroupInviteLogRepo
import cn.evbetec.app.data.repository.IMGroupMemberQuitLogRepo
import cn.evbetec.app.signalr.request.AllowAddGroupAsyncRequest

import kotlinx.coroutines.launch

class GroupSysMsgViewModel(
    private val inviteLogRepo: IMGroupInviteLogRepo,
    private val quitLogRepo: IMGroupMemberQuitLogRepo
) : ViewModel() {

    // 群邀请系统消息
    private val _groupSysMsg = MutableLiveData<List<IMGroupInviteLog>>()
    val sysMsgs: LiveData<List<IMGroupInviteLog>> = _groupSysMsg

    // 群退出消息
    private val _groupQuitLogs = MutableLiveData<List<IMGroupMemberQuitLog>>()
    val quitLogs: LiveData<List<IMGroupMemberQuitLog>> = _groupQuitLogs

    // 初始化
    init {
        // Both loads start as soon as the view model exists, so observers get data without calling
        // anything first.
        loadUnreadSysMsgs()
        loadUnreadQuitLogs()
    }

    // 同意入群邀请
    fun acceptInviteSysMsg(logId: Int) {
        viewModelScope.launch {
            // Acceptance is sent before any local write; if send throws, the coroutine stops and
            // the log is left untouched.
            AllowAddGroupAsyncRequest.INSTANCE.send(logId)
            inviteLogRepo.updateInviteLogAgreeStatus(
                logId,
                true
            )
            inviteLogRepo.updateInviteLogReadStatus(logId, true)
            // Deletion comes after both status writes, and the reload that follows refreshes the
            // unread list.
            inviteLogRepo.deleteInviteLog(logId)
            loadUnreadSysMsgs() // Reload list
        }
    }

    private fun loadUnreadQuitLogs() {
        viewModelScope.launch {
            val logs = quitLogRepo.getUnreadQuitLogs()
            _groupQuitLogs.postValue(logs)
        }
    }

    private fun loadUnreadSysMsgs() {
        viewModelScope.launch {
            val logs = inviteLogRepo.getUnreadInviteLogs()
            ChatLogger.logWithInt("未读群邀请消息数量: ", logs.size)
            _groupSysMsg.postValue(logs)
        }
    }

    fun markQuitLogAsRead(logId: Int) {
        viewModelScope.launch {
            quitLogRepo.updateQuitLogReadStatus(logId, true)
            // Only the quit list is reloaded here; invite messages are unaffected.
            loadUnreadQuitLogs() // Reload list to reflect changes
        }
    }

    // 拒绝入群邀请
    fun rejectInviteSysMsg(logId: Int) {
        viewModelScope.launch {
            // Rejection sends nothing out and only changes local state before reloading.
            inviteLogRepo.updateInviteLogAgreeStatus(logId, false)
            inviteLogRepo.updateInviteLogReadStatus(logId, true)
            inviteLogRepo.deleteInviteLog(logId)
            loadUnreadSysMsgs() // Reload list
        }
    }
}
