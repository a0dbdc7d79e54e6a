/*
 * Reports through the callback whether the user can still chat. A private chat needs the friend id
 * to resolve to a stored user, and a group needs the conversation not to be marked as quit.
 */
package cn.evbetec.app.ui.activity.chat

import cn.evbetec.app.data.entity.IMChatConversation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 检查跟查看当前用户是否在会话中
 */
suspend fun ChatDetailViewModel.isStillInConversation(
    conversation: IMChatConversation,
    onResult: (success: Boolean, responseMessage: String?) -> Unit
) {
    if (!conversation.isGroup()) {
        val friendId = conversation.friendId
        val isFriendVerified = friendId?.let {
            withContext(Dispatchers.Default) {
                imUserFriendRepo.getUserById(it) != null
            }
        }

        // A missing friendId counts as no longer a friend.
        val failureMessage = if (isFriendVerified != true) "对方已不是您的好友" else null
        onResult(isFriendVerified == true, failureMessage)
    } else {
        val stillInGroup = !conversation.isQuit()
        val failureMessage = if (!stillInGroup) "您已不在此群聊中" else null
        onResult(stillInGroup, failureMessage)
    }
}
