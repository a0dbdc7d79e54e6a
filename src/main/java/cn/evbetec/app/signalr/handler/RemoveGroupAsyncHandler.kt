/*
 * Handles a group-quit push whose data must carry a string "type" and a numeric "groupId". For
 * "mine", it posts a MINE GroupSysEventEvent at once on the calling thread. For "from", it also
 * needs a numeric "playerId" and passes the work to handleRemoveGroupAsync. That method runs on
 * the main dispatcher: it rewrites the group conversation's preview and date, posts a FROM event
 * naming the player, then queries the user and removes them from the group's members.
 */
package cn.evbetec.app.signalr.handler

import org.greenrobot.eventbus.EventBus
import cn.evbetec.app.biz.chat.ChatConversationManager
import cn.evbetec.app.biz.chat.ChatGroupMemberManager
import cn.evbetec.app.biz.chat.ChatManager
import cn.evbetec.app.biz.fd
import cn.evbetec.app.biz.fe
import cn.evbetec.app.event.GroupEventType
import cn.evbetec.app.event.GroupSubType
import cn.evbetec.app.event.GroupSysEventEvent
import cn.evbetec.app.http.QueryHelper
import cn.evbetec.app.signalr.MessageHandler
import util.AvatarUrlBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class RemoveGroupAsyncHandler : MessageHandler {
    override fun handleMessage(
        message: String?,
        data: Map<String, Any?>
    ) {
        fd("handleRemoveGroupAsync -> 退出群聊, 消息: $message$data")
        // If "type" is missing or not a string, handling stops silently before "groupId" is read.
        val type = data["type"] as? String ?: return
        // Any Number is accepted and cut to Int, so a JSON value parsed as 12.0 becomes 12; a
        // missing or non-numeric value ends handling.
        val groupId = (data["groupId"] as? Number)?.toInt() ?: run {
            fe("")
            return
        }
        if (type == "mine") {
            val groupSysEventEvent = GroupSysEventEvent(
                groupId,
                "你已退出群聊",
                System.currentTimeMillis(),
                GroupEventType.USER_QUIT_GROUP,
                GroupSubType.MINE
            )
            EventBus.getDefault().post(groupSysEventEvent)
        } else if (type == "from") {
            // Only the "from" branch requires "playerId"; "mine" never reads it.
            val playerId = (data["playerId"] as? Number)?.toInt() ?: run {
                fe("")
                return
            }
            handleRemoveGroupAsync(groupId, playerId)
        } else {
            fe("未知的退群类型: $type")
        }
    }
    fun handleRemoveGroupAsync(groupId: Int, playerId: Int) {
        // The work is launched in GlobalScope, so handleMessage returns before the conversation
        // changes, and the coroutine is not tied to any lifecycle.
        GlobalScope.launch(Dispatchers.Main) {
            val conversation =
                ChatConversationManager.getConversationByGroupId(groupId)
            // If no conversation exists for the group, nothing is posted and the member list is
            // left as it is.
            if (conversation != null) {

                val quitter = ChatManager.findUserById(playerId)
                // If the quitter is not found locally, a generic fixed text is used as the
                // preview.
                val msg = if (quitter != null) {
                    AvatarUrlBuilder.concat(quitter.nickname, "")
                } else {
                    "有人退出了群聊"
                }

                // The preview and date are set before updateConversation, so the stored
                // conversation carries both.
                conversation.lastMsg = conversation.makeLastMsg(msg)
                conversation.date = System.currentTimeMillis()
                ChatConversationManager.updateConversation(conversation)
                fd("更新会话成功，群ID: $groupId${msg}")
                val groupSysEventEvent = GroupSysEventEvent(
                    groupId,
                    msg,
                    System.currentTimeMillis(),
                    GroupEventType.USER_QUIT_GROUP,
                    GroupSubType.FROM,
                    listOf(playerId)
                )
                EventBus.getDefault().post(groupSysEventEvent)
                // The member is removed only after the user query succeeds, in a new main-thread
                // scope; on failure the error goes to fe and membership is left unchanged.
                QueryHelper.queryUserInfo(
                    playerId, { user ->
                        val scope = CoroutineScope(Dispatchers.Main)
                        scope.launch {
                            ChatGroupMemberManager.quitGroupMember(user, groupId)
                        }
                    }, { e -> fe("" + e) }
                )
            }
        }
    }
}
