/*
 * Clears the shown group chat history only when the cleared group's id matches the open
 * conversation's group id.
 */
package cn.evbetec.app.ui.activity.chat

internal class GroupHistoryClearedHandler(
    private val activity: ChatDetailActivity,
    private val groupId: Int
) {
    fun handle() {
        val conversationGroupId = activity.conversation.groupId
        // One-to-one chats have a null groupId and are never cleared.
        if (conversationGroupId != null && groupId == conversationGroupId) {
            activity.viewModel.clearGroupChatHistory()
        }
    }
}
