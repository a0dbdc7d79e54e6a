/*
 * Builds a UserRealNameViewModel with no arguments; a requested class that the model cannot be
 * assigned to throws IllegalArgumentException.
 */
package cn.evbetec.app.ui.activity.user

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class UserRealNameViewModelFactory: ViewModelProvider.Factory {
  override fun <T : ViewModel> create(
    modelClass: Class<T>
  ): T {
    if (modelClass.isAssignableFrom(UserRealNameViewModel::class.java)) {
      @Suppress("UNCHECKED_CAST")
      return UserRealNameViewModel() as T
    }
    throw IllegalArgumentException("Unknown ViewModel class")
  }
}
