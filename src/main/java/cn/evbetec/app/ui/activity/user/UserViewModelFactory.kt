/*
 * Lets a ViewModelProvider build UserProfileViewModel: a requested class that UserProfileViewModel
 * can be assigned to gets a new instance, and any other class throws IllegalArgumentException.
 */
package cn.evbetec.app.ui.activity.user

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class UserViewModelFactory(private val userId: Int) : ViewModelProvider.Factory {
  override fun <T : ViewModel> create(modelClass: Class<T>): T {
    if (modelClass.isAssignableFrom(UserProfileViewModel::class.java)) {
      @Suppress("UNCHECKED_CAST")
      return UserProfileViewModel() as T
    }
    throw IllegalArgumentException("Unknown ViewModel class")
  }
}
