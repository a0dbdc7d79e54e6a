/*
 * Answers profile questions for a friend screen. Lookup, deletion and the friendship check go
 * straight to IMUserFriendRepo, while the identity checks compare against the logged-in user read
 * once at construction.
 */
package cn.evbetec.app.ui.activity.friend

import androidx.lifecycle.ViewModel
import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.data.entity.IMUserFriend
import cn.evbetec.app.data.model.User
import cn.evbetec.app.data.repository.IMUserFriendRepo

class FriendUserViewModel(private val repository: IMUserFriendRepo) : ViewModel() {
    /**
     * Read once when the ViewModel is created, so creating it with no logged-in user throws.
     */
    private val currentUser: User = AppUserManager.user!!

    fun getFriendById(userId: Int): IMUserFriend? {
        return repository.getUserById(userId)
    }

    fun deleteFriend(userId: Int) {
        repository.deleteFriendById(userId)
    }

    fun getCurrentUserId(): Int {
        return currentUser.id
    }


    /**
     * 判断传入的id是否是当前登录的用户
     */
    fun isCurrentUser(userId: Int): Boolean {
        return userId == currentUser.id
    }

    /**
     * 判断当前用户是否好友
     */
    fun isFriend(userId: Int): Boolean {
        return repository.isFriend(userId)
    }
}
