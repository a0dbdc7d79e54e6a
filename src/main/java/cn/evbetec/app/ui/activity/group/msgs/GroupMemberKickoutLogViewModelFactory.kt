/*
 * Creates GroupMemberKickoutLogViewModel from the two repositories it holds and throws
 * IllegalArgumentException for any other requested class.
 */
package cn.evbetec.app.ui.activity.group.msgs

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import cn.evbetec.app.data.repository.IMGroupMemberKickoutLogRepo
import cn.evbetec.app.data.repository.IMGroupRepo

class GroupMemberKickoutLogViewModelFactory(
    private val imGroupRepo: IMGroupRepo,
    private val kickoutLogRepo: IMGroupMemberKickoutLogRepo,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a supertype request such as ViewModel itself, which still
        // gets this class.
        if (modelClass.isAssignableFrom(GroupMemberKickoutLogViewModel::class.java)) {
            return GroupMemberKickoutLogViewModel(imGroupRepo, kickoutLogRepo) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
