/*
 * Handles a pushed group-creation message by reading type and groupId from the payload, fetching
 * the group's details, then storing a conversation and a group record on an IO coroutine. A "mine"
 * type gets owner authority and posts a creation event, while "from" gets member authority, an
 * invited conversation and an update event. Any other type still stores the group with owner
 * authority but creates no conversation and posts no event.
 */
package cn.evbetec.app.signalr.handler

import org.greenrobot.eventbus.EventBus
import cn.evbetec.app.biz.chat.ChatConversationManager
import cn.evbetec.app.biz.chat.ChatGroupManager
import cn.evbetec.app.biz.fd
import cn.evbetec.app.biz.fe
import cn.evbetec.app.data.entity.IMChatConversation
import cn.evbetec.app.data.entity.IMGroup
import cn.evbetec.app.data.model.GroupInfo
import cn.evbetec.app.data.model.GroupUserAuthority
import cn.evbetec.app.event.ConversationCreatedEvent
import cn.evbetec.app.event.ConversationUpdatedEvent
import cn.evbetec.app.http.QueryHelper
import cn.evbetec.app.signalr.MessageHandler
import com.hjq.base.funs.jsonKtSerialization
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/*
type == "mine" 主动创建群聊
type == "from" 被拉进群聊
{
    "type": "mine",
    "groupId": 55
}
 */
class CreateGroupAsyncHandler : MessageHandler {
    override fun handleMessage(message: String?, data: Map<String, Any?>) {
        fd("handleCreateGroupAsync -> 创建群聊 , 消息: $message, 数据: $data")
        // A missing or non-string type drops the message without logging.
        val type = data["type"] as? String ?: return
        // Numbers decoded from JSON may arrive as Double, so 55.0 becomes 55; any other type,
        // including null, is logged and the message is dropped.
        val groupId = when (val rawValue = data["groupId"]) {
            is Int -> rawValue
            is Double -> rawValue.toInt()
            else -> {
                fe("XUEXUEXUE -> handleCreateGroupAsync -> groupId 类型不正确或不存在")
                return
            }
        }
        fd("handleCreateGroupAsync -> 创建群聊, type: $type, groupId: $groupId")

        // 通过 groupId 查询群组信息, 插入会话和群组
        insertNewGroupConversation(groupId, type)

    }

    private fun insertNewGroupConversation(groupId: Int, type: String) {
        // The query runs with two callbacks: the first receives the GroupInfo, and the second only
        // logs the failure, so nothing is stored when the lookup fails.
        QueryHelper.queryGroupInfo(groupId, {
            fd("*** 查询添加群信息成功, response: ${jsonKtSerialization.encodeToString(GroupInfo.serializer(), it)}")

            val headUrl = it.headUrl
            val id = it.id
            val groupName = it.groupName
            val playerId = it.playerId
            val addGroupType = it.addGroupType


            // Each call starts a fresh scope that nothing cancels, and the conversation is
            // inserted and its event posted before the group row is written.
            CoroutineScope(Dispatchers.IO).launch {
                // 未知类型时仍以群主权限插入群组
                var authority = GroupUserAuthority.Owner.toString()
                if (type == "mine") {
                    fd("主动创建群聊")
                    authority = GroupUserAuthority.Owner.toString()
                    val conversation = IMChatConversation.from(it)
                    ChatConversationManager.insertConversation(conversation)
                    EventBus.getDefault().post(ConversationCreatedEvent(
                        conversation,
                        ConversationCreatedEvent.CreateType.GROUP_CREATED
                    ))

                } else if (type == "from") {
                    fd("被拉进群聊")
                    authority = GroupUserAuthority.Member.toString()

                    // Being added by someone else names the inviter in the last message and posts an update instead of a creation event.
                    val conversation = IMChatConversation.from(it, invited = true)
                    ChatConversationManager.insertConversation(conversation)
                    EventBus.getDefault().post(ConversationUpdatedEvent(conversation))

                } else {
                    fe("XUEXUEXUE *** 未知创建群聊类型")
                }

                // Mute is always off and the notice empty here, whatever the server holds.
                val group = IMGroup(
                    id = id,
                    nospeak = false,
                    groupname = groupName,
                    addtype = addGroupType,
                    avatar = headUrl,
                    authority = authority,
                    notice = ""
                )
                ChatGroupManager.insertGroup(group)
            }
        }, {
            fe("XUEXUEXUE *** 查询信息失败, exception: $it")
        })
    }
}
