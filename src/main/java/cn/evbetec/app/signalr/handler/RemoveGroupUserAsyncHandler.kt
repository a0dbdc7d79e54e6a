/*
 * Handles a pushed notice that members were removed from a group chat, choosing one of three paths
 * by the message's "type" and running it on an IO coroutine. Each path builds a system text,
 * stores it as the group conversation's last message with the current time, saves it through
 * ChatConversationManager and posts a GroupSysEventEvent on EventBus. The two paths where others
 * were removed also post a GroupMemberRemoveEvent, then fetch user info through QueryHelper to
 * record each removal in ChatGroupMemberManager. The "user" path, where the current user was
 * removed, deletes the group locally instead.
 */
package cn.evbetec.app.signalr.handler

import org.greenrobot.eventbus.EventBus
import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.biz.chat.ChatConversationManager
import cn.evbetec.app.biz.chat.ChatGroupManager
import cn.evbetec.app.biz.chat.ChatGroupMemberManager
import cn.evbetec.app.biz.chat.ChatManager
import cn.evbetec.app.biz.fd
import cn.evbetec.app.biz.fe
import cn.evbetec.app.core.CoreLogger
import cn.evbetec.app.event.GroupEventType
import cn.evbetec.app.event.GroupMemberRemoveEvent
import cn.evbetec.app.event.GroupSubType
import cn.evbetec.app.event.GroupSysEventEvent
import cn.evbetec.app.http.QueryHelper
import cn.evbetec.app.signalr.MessageHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

class RemoveGroupUserAsyncHandler : MessageHandler {
    /**
     * Runs the lookup on the IO dispatcher and returns a fixed fallback label when the user is
     * unknown or has no nickname, so the system text always gets a name.
     */
    private suspend fun getNickName(playerId: Int): String {
        return withContext(Dispatchers.IO) {
            ChatManager.findUserById(playerId)?.nickname ?: "群用户"
        }
    }

    /**
     * Looks names up one after another, keeping the order of playerIds, so [7, 9] gives "name7,
     * name9".
     */
    private suspend fun getNickNameString(playerIds: List<Int>): String {
        val nickNames = playerIds.map { id ->
            getNickName(id)
        }
        return nickNames.joinToString(", ")
    }

    private fun getPlayerIds(data: Map<String, Any?>): List<Int> {
        // Accepts any Number, since a decoded payload may hold 12.0 for 12. Entries that are not
        // numbers are dropped, and a missing or non-list key yields an empty list.
        return (data["playerIds"] as? List<*>)?.mapNotNull { (it as? Number)?.toInt() } ?: emptyList()
    }

    internal suspend fun handleAdminKickedOthers(data: Map<String, Any?>, groupId: Int) {
        val adminId = (data["adminId"] as? Number)?.toInt()!!
        val playerIds = getPlayerIds(data)
        // Returns before any conversation, event or member change is made.
        if (playerIds.isEmpty()) {
            fe("playerIds 参数校验失败")
            return
        }
        val conv = ChatConversationManager.getConversationByGroupId(groupId)
        val nickName = getNickName(adminId)
        val nickNameString = getNickNameString(playerIds)
        val sysMsg = "管理员 $nickName 移除了 $nickNameString"
        conv?.let {
            it.lastMsg = it.makeLastMsg(sysMsg)
            it.date = System.currentTimeMillis()
            ChatConversationManager.updateConversation(it)
            // The admin comes first, then the removed players, so admin 3 with players [7, 9]
            // gives [3, 7, 9].
            val memberIds = mutableListOf<Int>()
            memberIds.add(adminId)
            memberIds.addAll(playerIds)
            val remove = GroupSysEventEvent(
                groupId,
                sysMsg,
                it.date,
                GroupEventType.REMOVE_USER,
                GroupSubType.FROM,
                memberIds,
            )
            EventBus.getDefault().post(remove)
            EventBus.getDefault().post(GroupMemberRemoveEvent(groupId, playerIds))
        }
        // Runs even when the group has no conversation. The admin is looked up once, then each
        // player separately. A removal is recorded only when both lookups succeed, and it carries
        // the admin's id, name and avatar as the remover.
        QueryHelper.queryUserInfo(adminId, { admin ->
            playerIds.forEach { playerId ->
                QueryHelper.queryUserInfo(playerId, { player ->
                    ChatGroupMemberManager.removeGroupMember(
                        groupId,
                        admin.Id,
                        admin.NickName,
                        admin.HeadUrl,
                        playerId,
                        player.NickName,
                        player.HeadUrl,
                    )
                }, {
                })
            }
        }, {
            fe("*** 搜索用户失败, exception: $it")
        })
    }

    internal suspend fun handleUserKickedOthers(data: Map<String, Any?>, groupId: Int) {
        val playerIds = getPlayerIds(data)
        if (playerIds.isEmpty()) {
            fe("playerIds 参数校验失败")
            return
        }
        val conv = ChatConversationManager.getConversationByGroupId(groupId)
        val nickNameString = getNickNameString(playerIds)
        // The current user did the removing, so only the removed players' names go into the text.
        val sysMsg = "你移除了 $nickNameString"
        conv?.let {
            it.lastMsg = it.makeLastMsg(sysMsg)
            it.date = System.currentTimeMillis()
            ChatConversationManager.updateConversation(it)

            val remove = GroupSysEventEvent(
                groupId,
                sysMsg,
                it.date,
                GroupEventType.REMOVE_USER,
                GroupSubType.MINE,
                playerIds,
            )
            EventBus.getDefault().post(remove)
            EventBus.getDefault().post(GroupMemberRemoveEvent(groupId, playerIds))
        }
        // The signed-in user is recorded as the remover. With no signed-in user, no removal is
        // recorded.
        AppUserManager.user?.let { user ->
            playerIds.forEach { playerId ->
                QueryHelper.queryUserInfo(playerId, { player ->
                    ChatGroupMemberManager.removeGroupMember(
                        groupId,
                        user.id,
                        user.nickName,
                        user.headUrl,
                        playerId,
                        player.NickName,
                        player.HeadUrl,
                    )
                }, {
                })
            }
        }
    }

    internal suspend fun handleUserKickedOut(data: Map<String, Any?>, groupId: Int) {
        val adminId = (data["adminId"] as? Number)?.toInt()!!

        val conv = ChatConversationManager.getConversationByGroupId(groupId)
        val sysMsg = "你已被管理员移出群聊"
        conv?.let {
            it.lastMsg = it.makeLastMsg(sysMsg)
            it.date = System.currentTimeMillis()
            ChatConversationManager.updateConversation(it)
            // The member list holds only the admin who removed the current user.
            val remove = GroupSysEventEvent(
                groupId,
                sysMsg,
                it.date,
                GroupEventType.REMOVE_USER,
                GroupSubType.FROM,
                listOf(adminId),
            )
            EventBus.getDefault().post(remove)
        }
        // Deletes the group whether or not a conversation was found.
        ChatGroupManager.delGroup(groupId)
    }

    override fun handleMessage(message: String?, data: Map<String, Any?>) {
        fd("handleRemoveGroupUserAsync -> 群踢人, 消息: $message, 数据: $data")
        // A missing or non-string type ends handling with no action.
        val type = data["type"] as? String ?: return
        // A Double id is truncated, so 42.0 becomes 42. Any other type, or a missing id, ends
        // handling.
        val groupId = when (val raw = data["groupId"]) {
            is Int -> raw
            is Double -> raw.toInt()
            else -> {
                fe("XUEXUEXUE -> handleCreateGroupAsync -> groupId 类型不正确或不存在")
                return
            }
        }
        fd("handleRemoveGroupUserAsync -> 群踢人, 类型: $type, 群ID: $groupId, 数据: $data")
        // A new scope is made for each message, so handleMessage returns at once while the suspend
        // handlers run on IO. Unknown types are only passed to CoreLogger.logError.
        CoroutineScope(Dispatchers.IO).launch {
            when (type) {
                "from" -> handleAdminKickedOthers(data, groupId)
                "mine" -> handleUserKickedOthers(data, groupId)
                "user" -> handleUserKickedOut(data, groupId)
                else -> CoreLogger.logError("未知的群踢人类型: ", type)
            }
        }
    }
}
