/*
 * Loads a group's revoked messages off the main thread and exposes them and a group member list as
 * LiveData for the screen. initLoadChatLogs converts each revoked log concurrently, waits for all
 * of them, orders them by send time and publishes the list. updateGroupUsers only stores the list
 * it is given. getGroup is a direct, synchronous repository lookup.
 */
package cn.evbetec.app.ui.activity.group.msgs

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.evbetec.app.data.ChatLogResp
import cn.evbetec.app.data.entity.IMGroup
import cn.evbetec.app.data.model.GroupUserBean
import cn.evbetec.app.data.repository.IMChatLogRepo
import cn.evbetec.app.data.repository.IMGroupRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch

class GroupProfileMsgsRevokeViewModel(
    private val imGroupRepo: IMGroupRepo,
    private val imChatLogRepo: IMChatLogRepo,
) : ViewModel() {

    private val groupUsers = MutableLiveData<List<GroupUserBean>>()
    private val revokedChatLogs = MutableLiveData<List<ChatLogResp>>()

    val revokedChatLogsLiveData: LiveData<List<ChatLogResp>>
        get() = revokedChatLogs

    fun getGroup(gid: Int): IMGroup? = imGroupRepo.getGroupById(gid)

    fun getGroupUsers(): LiveData<List<GroupUserBean>> = groupUsers

    fun initLoadChatLogs(groupId: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val chatLogs = imChatLogRepo.getChatLogsByGroupId(groupId)
            // Each conversion is a separate async job, so they may run in parallel; awaitAll
            // returns results in the original list order and rethrows the first failure.
            val jobs = chatLogs
                .filter { it.isRevoke }
                .map { chatLog ->
                    viewModelScope.async(Dispatchers.IO) {
                        ChatLogResp.convertToChatLogResp(chatLog)
                    }
                }
            val convertedLogs = jobs.awaitAll()

            // sorted by send time; entries that failed to convert are dropped afterwards
            val responses = convertedLogs
                .sortedWith(ChatLogTimestampComparator())
                .filterNotNull()

            // postValue is required because this runs on an IO thread, where setValue would throw.
            revokedChatLogs.postValue(responses)
        }
    }

    fun updateGroupUsers(userList: List<GroupUserBean>) {
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            // 当前在主线程
            groupUsers.value = userList
        } else {
            // 当前在子线程
            groupUsers.postValue(userList)
        }
    }

}
