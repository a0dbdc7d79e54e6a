/*
 * Empties the displayed page list via setValue, so both functions here must run on the main
 * thread.
 */
package cn.evbetec.app.ui.activity.chat

/**
 * 清除群聊的历史记录
 */
fun ChatDetailViewModel.clearGroupChatHistoryLogs() {
    mutableDisplayedLogs.value = emptyList()
}

/** 清空记录后在主线程刷新界面 */
internal fun clearGroupChatHistoryUi(viewModel: ChatDetailViewModel) = viewModel.clearGroupChatHistoryLogs()
