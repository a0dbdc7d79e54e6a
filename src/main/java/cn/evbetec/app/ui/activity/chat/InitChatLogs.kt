/*
 * Loads a conversation's stored messages, drops revoked and blocked ones, and converts the rest
 * concurrently. It stores them newest-first in chatLogs with timestamps marked. It then resets
 * paging, posts page 0 through loadMoreChatLogs, and sends a read receipt when unread messages
 * exist.
 */
package cn.evbetec.app.ui.activity.chat

import androidx.lifecycle.viewModelScope
import cn.evbetec.app.data.ChatLogResp
import cn.evbetec.app.data.entity.IMChatConversation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

suspend fun ChatDetailViewModel.initChatLogs(conversation: IMChatConversation) {
    val logs = if (conversation.isGroup()) {
        imChatLogRepo.getChatLogsByGroupId(conversation.groupId!!)
    } else {

        // A private chat merges both directions, friend to user and user to friend; the sort below
        // restores the order.
        imChatLogRepo.getChatLogsByIds(
            conversation.friendId!!,
            currentUser.id
        ) + imChatLogRepo.getChatLogsByIds(currentUser.id, conversation.friendId!!)
    }

    // 过滤掉撤回的消息
    val visibleLogs = logs.filter { !it.isRevoke }

    // 过滤掉脱敏的消息
    val displayedLogs = visibleLogs.filter { !it.isBlocked() }

    // 并发转换所有日志
    val convertedLogs = displayedLogs.map { log ->
        viewModelScope.async(Dispatchers.Default) {
            ChatLogResp.convertToChatLogResp(log)
        }
    }.awaitAll().filterNotNull().sortedWith(ChatLogTimestampComparator())

    chatLogs = assignTimestamps(convertedLogs).reversed().toMutableList()

    // 重置分页页码
    pagination.page = 0

    // 先加载当前分页数据
    loadMoreChatLogs()

    // 发送已读回执
    if (conversation.count > 0) {

        // chatLogs is newest-first, so lastMessage is the oldest entry and latestMessage the
        // newest.
        var lastMessage = chatLogs.lastOrNull()

        var latestMessage = chatLogs.firstOrNull()

        if (latestMessage != null && lastMessage != null) {
            sendReadReceipt(lastMessage.cid, latestMessage.cid, conversation)
        }


    }


}
