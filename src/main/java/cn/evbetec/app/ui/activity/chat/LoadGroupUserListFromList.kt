/*
 * Takes a group member list already held in memory, fixes sender names and avatars in the chat
 * logs on screen, then publishes the members and refreshes the title with the group name and
 * member count. Logs are changed in place and saved through imChatLogRepo, and displayedLogs
 * itself gets no new value here.
 */
package cn.evbetec.app.ui.activity.chat

import cn.evbetec.app.biz.chat.ChatGroupManager
import cn.evbetec.app.biz.im.GroupMemberManager
import cn.evbetec.app.biz.fd
import cn.evbetec.app.data.model.GroupUserBean

/**
 * 从本地缓存加载群成员列表，缓存到本地，并更新UI的扩展函数
 */
internal suspend fun ChatDetailViewModel.loadGroupUserListFromList(
    result: List<GroupUserBean>,
    groupId: Int
) {
    try {
        result.forEach { userBean ->
            // 1. 根据用户ID匹配userName和userAvatar更新displayedLogs
            val currentLogs = displayedLogs.value
            // Each member is checked against every shown log, and only logs whose name or avatar
            // differs are changed and saved.
            currentLogs?.forEach { log ->
                if (log.senderId == userBean.id &&
                    (log.senderName != userBean.username || log.senderAvatar != userBean.avatar)
                ) {
                    log.senderName = userBean.username
                    log.senderAvatar = userBean.avatar
                    imChatLogRepo.updateUserInfo(
                        userBean.id,
                        groupId,
                        userBean.username,
                        userBean.avatar
                    )
                }
            }
        }
        groupUsers.postValue(result)
        GroupMemberManager.setGroupMembers(groupId, result.toMutableList())
        // 3. 更新标题
        if (currentGroup == null) {
            // Looked up only while unset; if it stays null, the title is left unchanged.
            currentGroup = ChatGroupManager.getGroupById(groupId)
        }
        val groupName = currentGroup?.groupname
        val groupUserSize = result.size
        fd("缓存loadGroupUserList, groupname: $groupName, size: $groupUserSize")
        groupName?.let {
            updateTitle(it, groupUserSize)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
