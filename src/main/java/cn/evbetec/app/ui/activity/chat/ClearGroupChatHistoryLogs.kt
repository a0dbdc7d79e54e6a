package cn.evbetec.app.ui.activity.chat

/**
 * 清除群聊的历史记录
 */
fun ChatDetailViewModel.clearGroupChatHistoryLogs() {
    // Only the displayed list is emptied; chatLogs keeps its entries.
    mutableDisplayedLogs.value = emptyList()
}
