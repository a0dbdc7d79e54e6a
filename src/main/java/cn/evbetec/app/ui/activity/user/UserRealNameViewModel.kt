/*
 * Publishes whether the current user still needs real-name authentication as needAuth LiveData,
 * written from the user that the base getCurrentUser hands to its callback.
 */
package cn.evbetec.app.ui.activity.user

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.evbetec.app.core.BasicViewModel
import cn.evbetec.app.data.model.User

class UserRealNameViewModel : BasicViewModel() {

  private val mutableNeedAuth = MutableLiveData<Boolean>()
  val needAuth: LiveData<Boolean> = mutableNeedAuth

  /** No current user counts as needing authentication. */
  override fun getCurrentUser(): User? {
    return super.getCurrentUser { user ->
      mutableNeedAuth.value = user?.needAuth() ?: true
    }
  }
}
