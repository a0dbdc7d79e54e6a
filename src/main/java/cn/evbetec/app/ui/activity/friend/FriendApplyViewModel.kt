/*
 * Turns a spinner position into a stored group id and sends the add-friend request on the IO
 * dispatcher, and exposes the stored groups and the logged-in user's id.
 */
package cn.evbetec.app.ui.activity.friend

import androidx.lifecycle.ViewModel
import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.data.entity.IMUserGroup
import cn.evbetec.app.data.model.User
import cn.evbetec.app.data.repository.IMUserGroupRepo
import cn.evbetec.app.signalr.request.AddFriendAsyncRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FriendApplyViewModel(
    private val imUserGroupRepo: IMUserGroupRepo
) : ViewModel() {

    /**
     * Read once at construction; the !! throws if no user is logged in at that point.
     */
    private val user: User = AppUserManager.user!!


    suspend fun applyFriend(userId: Int, selectedGroup: Int,remark:String,reason:String): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                // 在IO线程中执行数据库操作
                val allGroups = imUserGroupRepo.getAllGroups()
                // With three stored groups, position 1 picks the second group's id; position 3, or
                // any position on an empty list, falls back to 0.
                val groupId = if (allGroups.size > selectedGroup) {
                    allGroups[selectedGroup].id
                } else {
                    0
                }
                AddFriendAsyncRequest.send(userId, groupId, remark,reason)
                true
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }
    }

    fun getCurrentUserId(): Int {
        return user.id
    }


    fun getGroupNames():List<String>{
        return imUserGroupRepo.getAllGroups().map { it.groupname }
    }

    fun getAllGroups(): List<IMUserGroup> {
        return imUserGroupRepo.getAllGroups()
    }


}
