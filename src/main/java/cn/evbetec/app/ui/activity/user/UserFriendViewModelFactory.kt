/*
 * Supplies a UserFriendViewModel built from the two repositories given to this factory. A
 * requested class that the model cannot be assigned to throws IllegalArgumentException.
 */
package cn.evbetec.app.ui.activity.user

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cn.evbetec.app.data.repository.IMChatConversationRepo
import cn.evbetec.app.data.repository.IMUserFriendRepo

class UserFriendViewModelFactory(
  private val imUserFriendRepo: IMUserFriendRepo,
  private val imChatConversationRepo: IMChatConversationRepo
) : ViewModelProvider.Factory {
  override fun <T : ViewModel> create(modelClass: Class<T>): T {
    if (modelClass.isAssignableFrom(UserFriendViewModel::class.java)) {
      @Suppress("UNCHECKED_CAST")
      return UserFriendViewModel(imUserFriendRepo, imChatConversationRepo) as T
    }
    throw IllegalArgumentException("Unknown ViewModel class")
  }
}
