/*
 * Builds a RemoveViewModel with no arguments for a ViewModelProvider; a requested class that
 * RemoveViewModel cannot be assigned to throws IllegalArgumentException.
 */
package cn.evbetec.app.ui.activity.user

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class RemoveViewModelFactory2: ViewModelProvider.Factory {
  override fun <T : ViewModel> create(modelClass: Class<T>): T {
    if (modelClass.isAssignableFrom(RemoveViewModel::class.java)) {
      @Suppress("UNCHECKED_CAST")
      return RemoveViewModel() as T
    }
    throw IllegalArgumentException("Unknown ViewModel class")
  }
}
