/*
 * Turns the current user into two observable values, whether authentication is needed and the
 * mobile number. Both are published when getCurrentUser hands a user to the base class callback,
 * and a null user publishes null to both.
 */
package cn.evbetec.app.ui.activity.user

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.core.BasicViewModel
import cn.evbetec.app.data.model.User

class UserProfileViewModel: BasicViewModel() {
  private val mutableNeedAuth = MutableLiveData<Boolean?>()
  val needAuth: LiveData<Boolean?> = mutableNeedAuth

  private val mutableMobile = MutableLiveData<String?>()
  val mobile: LiveData<String?> = mutableMobile

  /**
   * Writes the url straight onto the shared AppUserManager user and does nothing if either is
   * null; neither LiveData value changes.
   */
  fun updateHeadUrl(url: String?) {
    val user = AppUserManager.user
    if (null != user && null != url){
      user.headUrl = url
    }
  }

  // Sets the values directly on the main thread, posts them from any other thread
  private fun updateUser(user: User?) {
    if (Thread.currentThread() === Looper.getMainLooper().thread) {
      mutableNeedAuth.value = user?.needAuth()
      mutableMobile.value = user?.mobile
    } else {
      mutableNeedAuth.postValue(user?.needAuth())
      mutableMobile.postValue(user?.mobile)
    }
  }

  /**
   * Delegates to the base lookup and pushes the user passed to its callback into the LiveData
   * fields.
   */
  override fun getCurrentUser(): User? {
    return super.getCurrentUser { user ->
      updateUser(user)
    }
  }

}
