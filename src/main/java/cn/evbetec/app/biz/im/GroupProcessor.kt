/*
 * Replaces the stored group chats with a fetched list inside an IO context. Each ContactGroup is
 * mapped to an IMGroup, with a null notice stored as an empty string.
 */
package cn.evbetec.app.biz.im

import cn.evbetec.app.data.entity.IMGroup
import cn.evbetec.app.data.model.ContactGroup
import cn.evbetec.app.data.repository.IMGroupRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GroupProcessor(
    private val imGroupRepo: IMGroupRepo,
) {

    // Process group chats
    suspend fun processGroupChats(groupChats: List<ContactGroup>) {
        withContext(Dispatchers.IO) {
            // An empty list skips the wipe, so the stored groups are kept rather than cleared. A
            // non-empty list deletes all groups before rewriting.
            if (groupChats.isNotEmpty()) imGroupRepo.deleteAllGroups()

            groupChats.forEach { group ->
                val imGroup = IMGroup(
                    id = group.id,
                    nospeak = group.nospeak,
                    groupname = group.groupname,
                    addtype = group.addtype,
                    avatar = group.avatar,
                    authority = group.authority,
                    notice = group.notice ?: "",
                )
                // Each row is looked up by id before choosing update or insert, which costs one
                // query per group.
                val existingGroup = imGroupRepo.getGroupById(imGroup.id)
                if (existingGroup != null) {
                    imGroupRepo.updateGroup(imGroup)
                } else {
                    imGroupRepo.insertGroup(imGroup)
                }
            }
        }
    }
}
