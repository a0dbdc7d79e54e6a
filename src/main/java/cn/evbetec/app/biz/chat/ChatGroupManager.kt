/*
 * Wraps the group repository singleton for chat groups. Lookup and insert move to the IO
 * dispatcher, so callers on the main thread can await them. Delete, mute, authority and mute
 * checks call the repository directly on the caller's thread.
 */
package cn.evbetec.app.biz.chat

import cn.evbetec.app.data.entity.IMGroup
import cn.evbetec.app.data.repository.IMGroupRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ChatGroupManager {
    suspend fun getGroupById(groupId: Int): IMGroup? {
        // withContext suspends the caller until the repository returns, then hands back its
        // result, which may be null.
        return withContext(Dispatchers.IO) {
            IMGroupRepo.getInstance().getGroupById(groupId)
        }
    }

    suspend fun insertGroup(
        group: IMGroup
    ) {
        withContext(Dispatchers.IO) {
            IMGroupRepo.getInstance().insertGroup(group)
        }
    }

    /**
     * The call blocks the calling thread until the repository finishes.
     */
    fun delGroup(groupId: Int) {
        IMGroupRepo.getInstance().deleteGroupById(groupId)
    }

    fun updateGroupNospeakStatus(groupId: Int, mute: Boolean) {
        IMGroupRepo.getInstance().updateGroupNospeakStatus(groupId, mute)
    }

    fun updateGroupMemberAuthority(groupId: Int, authority: String) {
        IMGroupRepo.getInstance().updateGroupMemberAuthority(groupId, authority)
    }

    fun isGroupNospeak(groupId: Int): Boolean {
        return IMGroupRepo.getInstance().isGroupNospeak(groupId)
    }
}
