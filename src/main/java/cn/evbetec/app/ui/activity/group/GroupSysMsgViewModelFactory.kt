/*
 * Creates GroupSysMsgViewModel for a ViewModelProvider from the invite-log and quit-log
 * repositories held here. Any other requested class throws IllegalArgumentException.
 */
package cn.evbetec.app.ui.activity.group

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cn.evbetec.app.data.repository.IMGroupInviteLogRepo
import cn.evbetec.app.data.repository.IMGroupMemberQuitLogRepo

class GroupSysMsgViewModelFactory(
    private val inviteLogRepo: IMGroupInviteLogRepo,
    private val quitLogRepo: IMGroupMemberQuitLogRepo
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This is true for GroupSysMsgViewModel or any of its supertypes, which keeps the cast
        // valid.
        if (modelClass.isAssignableFrom(GroupSysMsgViewModel::class.java)) {
            return GroupSysMsgViewModel(
                inviteLogRepo,
                quitLogRepo
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
