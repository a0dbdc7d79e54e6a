/*
 * Parses a JSON member list for a group, then applies it as the in-memory path does: stale sender
 * names and avatars in shown logs are fixed and saved, members are posted and cached, and the
 * title shows the group name and member count. Any exception, such as malformed JSON, ends the
 * function after printing the trace.
 */
package cn.evbetec.app.ui.activity.chat

import cn.evbetec.app.biz.chat.ChatGroupManager
import cn.evbetec.app.biz.im.GroupMemberManager
import cn.evbetec.app.biz.fd
import cn.evbetec.app.data.model.GroupUserResponse
import com.google.gson.Gson

/**
 * 联网加载群用户列表，缓存到本地，并更新UI的扩展函数
 */
internal suspend fun ChatDetailViewModel.loadGroupUserListFromResult(
    result: String,
    groupId: Int
) {
    try {
        val gson = Gson()
        // Parse errors throw here, before any log, member or title change is made.
        val groupUserResponse = gson.fromJson(result, GroupUserResponse::class.java)
        val groupUserList = groupUserResponse.list

        // 1. 根据用户ID匹配userName和userAvatar更新displayedLogs
        groupUserList.forEach { user ->
            val currentLogs = displayedLogs.value
            currentLogs?.forEach { log ->
                if (log.senderId == user.id &&
                    (log.senderName != user.username || log.senderAvatar != user.avatar)
                ) {
                    log.senderName = user.username
                    log.senderAvatar = user.avatar
                    imChatLogRepo.updateUserInfo(
                        user.id,
                        groupId,
                        user.username,
                        user.avatar
                    )
                }
            }
        }

        // 2. 更新groupUsers
        groupUsers.postValue(groupUserList)
        // toMutableList gives the manager its own copy, separate from the list just posted.
        GroupMemberManager.setGroupMembers(groupId, groupUserList.toMutableList())
        // 3. 更新标题
        if (currentGroup == null) {
            currentGroup = ChatGroupManager.getGroupById(groupId)
        }
        val groupName = currentGroup?.groupname
        val groupUserSize = groupUserList.size
        fd("联网loadGroupUserList, groupname: $groupName, size: $groupUserSize")
        groupName?.let {
            updateTitle(it, groupUserSize)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
