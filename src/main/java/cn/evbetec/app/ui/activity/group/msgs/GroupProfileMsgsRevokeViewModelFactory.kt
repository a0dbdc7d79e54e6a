/*
 * Supplies ViewModelProvider with a GroupProfileMsgsRevokeViewModel built from the two
 * repositories; any other requested class throws.
 */
package cn.evbetec.app.ui.activity.group.msgs

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cn.evbetec.app.data.repository.IMChatLogRepo
import cn.evbetec.app.data.repository.IMGroupRepo

class GroupProfileMsgsRevokeViewModelFactory(
    private val imGroupRepo: IMGroupRepo,
    private val imChatLogRepo: IMChatLogRepo,
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The check also passes when ViewModel or another supertype is requested, since the built
        // instance satisfies it.
        if (modelClass.isAssignableFrom(GroupProfileMsgsRevokeViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return GroupProfileMsgsRevokeViewModel(
                imGroupRepo, imChatLogRepo
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
