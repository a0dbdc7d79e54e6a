/*
 * Exposes stored new-friend requests as a stream and marks them accepted or rejected through
 * IMChatNewFriendRepo. Writes are launched in viewModelScope, so they are cancelled when the
 * ViewModel is cleared. allowAddFriend sends a request directly and does not touch the repository.
 */
package cn.evbetec.app.ui.activity.friend

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.evbetec.app.data.entity.IMChatNewFriend
import cn.evbetec.app.data.repository.IMChatNewFriendRepo
import cn.evbetec.app.signalr.request.AllowAddFriendAsyncRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class FriendNewUserViewModel(private val repository: IMChatNewFriendRepo) : ViewModel() {
    /**
     * Null entries are dropped from each emitted list, so collectors only see non-null requests.
     */
    val newFriends: Flow<List<IMChatNewFriend>> = repository.getAllNewFriends().map { it.filterNotNull() }

    fun accept(friendId: Int?) {
        viewModelScope.launch {
            // A null friendId throws here, inside the launched coroutine.
            val newFriends = repository.getNewFriendsByUserId(friendId!!)

            for (newFriend in newFriends.filterNotNull()) {
                repository.updateIsAgree(newFriend.logId, true)
            }
        }
    }

    fun allowAddFriend(userId: Int, remark: String, groupId: Int = 0) {
        AllowAddFriendAsyncRequest.send(userId, groupId, remark)
    }

    fun rejectFriendRequest(logId: Int) {
        viewModelScope.launch {
            repository.updateIsReject(logId, true)
        }
    }
}
