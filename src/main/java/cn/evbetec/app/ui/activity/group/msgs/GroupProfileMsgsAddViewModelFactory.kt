/*
 * Builds GroupProfileMsgsAddViewModel from the group and chat log repositories it holds and throws
 * IllegalArgumentException for unrelated classes.
 */
package cn.evbetec.app.ui.activity.group.msgs

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import cn.evbetec.app.data.repository.IMChatLogRepo
import cn.evbetec.app.data.repository.IMGroupRepo

class GroupProfileMsgsAddViewModelFactory(
    private val imGroupRepo: IMGroupRepo,
    private val imChatLogRepo: IMChatLogRepo,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This check makes sure the requested type is this class or one of its supertypes, and the
        // unchecked cast below relies on that.
        if (modelClass.isAssignableFrom(GroupProfileMsgsAddViewModel::class.java)) {
            return GroupProfileMsgsAddViewModel(imGroupRepo, imChatLogRepo) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
