/*
 * Reads a group and its kick-out logs directly from the repositories and keeps the group member
 * list in LiveData for the screen to observe. getGroup and getRemoveLogs return repository results
 * synchronously, while updateGroupUsers feeds the observed list.
 */
package cn.evbetec.app.ui.activity.group.msgs

import android.os.Looper

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.data.entity.IMGroup
import cn.evbetec.app.data.entity.IMGroupMemberKickoutLog
import cn.evbetec.app.data.model.GroupUserBean
import cn.evbetec.app.data.repository.IMGroupMemberKickoutLogRepo
import cn.evbetec.app.data.repository.IMGroupRepo

import com.google.gson.Gson

/**
 * ViewModel to bridge database repository and UI layer for GroupMemberKickoutLog
 */
class GroupMemberKickoutLogViewModel(
    private val groupRepo: IMGroupRepo,
    private val kickoutLogRepo: IMGroupMemberKickoutLogRepo
) : ViewModel() {
    /**
     * Read once when the ViewModel is built, and the !! throws if no user is logged in at that
     * moment.
     */
    val currentUser = AppUserManager.user!!
    private val gson = Gson()

    private val groupUsersLiveData = MutableLiveData<List<GroupUserBean>?>()

    fun getGroup(groupId: Int): IMGroup? {
        return groupRepo.getGroupById(groupId)
    }

    fun getGroupUsersLiveData() : LiveData<List<GroupUserBean>?> {
        return groupUsersLiveData
    }

    fun getRemoveLogs(groupId: Int): List<IMGroupMemberKickoutLog> {
        return kickoutLogRepo.getRemoveLogsByGroupId(groupId)
    }

    fun updateGroupUsers(userList: List<GroupUserBean>) {
        // Setting value is allowed only on the main thread, so calls from other threads use
        // postValue, which delivers the list later on the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            groupUsersLiveData.value = userList
        } else {
            groupUsersLiveData.postValue(userList)
        }
    }
}
