/*
 * Creates GroupChatBlockViewModel for a ViewModelProvider, handing it the three repositories this
 * factory holds. A request for any other class throws IllegalArgumentException.
 */
package cn.evbetec.app.ui.activity.group

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cn.evbetec.app.data.repository.IMChatLogRepo
import cn.evbetec.app.data.repository.IMGroupMemberBlockLogRepo
import cn.evbetec.app.data.repository.IMGroupRepo

class GroupChatBlockViewModelFactory(
    private val groupRepo: IMGroupRepo,
    private val chatLogRepo: IMChatLogRepo,
    private val groupMemberBlockLogRepo: IMGroupMemberBlockLogRepo
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom is true when modelClass is GroupChatBlockViewModel or one of its
        // supertypes, so the unchecked cast to T holds in both cases.
        if (modelClass.isAssignableFrom(GroupChatBlockViewModel::class.java)) {
            return GroupChatBlockViewModel(
                groupRepo,
                chatLogRepo,
                groupMemberBlockLogRepo
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
