/*
 * Handles a pushed group-invite message by reading its type and group id, then handling it on an
 * IO coroutine by one of three paths. "admin" and "mine" call handleAdmin or handleMine directly.
 * "from" first queries the group's info, inserts the group locally and posts a list-refresh event
 * before calling handleFrom. Each handler builds a text from user nicknames, writes it and the
 * current time into the group's conversation, saves it, and posts a GroupSysEventEvent with that
 * same text and date. A handler stops silently when the group has no conversation.
 */
package cn.evbetec.app.signalr.handler

import cn.evbetec.app.biz.chat.ChatConversationManager
import cn.evbetec.app.biz.chat.ChatGroupManager
import cn.evbetec.app.biz.chat.ChatManager
import cn.evbetec.app.biz.fd
import cn.evbetec.app.biz.fe
import cn.evbetec.app.core.CoreLogger
import cn.evbetec.app.data.entity.IMGroup
import cn.evbetec.app.data.model.GroupInfo
import cn.evbetec.app.data.model.GroupUserAuthority
import cn.evbetec.app.event.GroupEventType
import cn.evbetec.app.event.GroupMemberAddEvent
import cn.evbetec.app.event.GroupSubType
import cn.evbetec.app.event.GroupSysEventEvent
import cn.evbetec.app.event.GroupUpdateListEvent
import cn.evbetec.app.http.QueryHelper
import cn.evbetec.app.signalr.MessageHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import org.greenrobot.eventbus.EventBus

/**
 * Has no fields, so each message is handled on its own with no state shared between calls.
 */
class GroupAddFriendAsyncHandler : MessageHandler {

    /**
     * Returns an empty list when "friendIds" is missing or not a list. Entries that are not
     * numbers are dropped, and numbers are truncated by toInt, so a decoded 12.0 becomes 12 while
     * "12" is skipped.
     */
    fun getFriendIds(data: Map<String, Any?>): List<Int> {
        val rawIds = data["friendIds"] as? List<*> ?: return emptyList()
        val friendIds = ArrayList<Int>()
        rawIds.forEach {
            val friendId = (it as? Number)?.toInt()
            if (friendId != null) {
                friendIds.add(friendId)
            }
        }
        return friendIds
    }

    /**
     * Falls back to the placeholder name when no user is found, so every id yields exactly one
     * name.
     */
    suspend fun getNickName(id: Int): String = withContext(Dispatchers.IO) {
        ChatManager.findUserById(id)?.nickname ?: "未知用户"
    }

    /**
     * Names are looked up one at a time in list order; ids [3, 7] resolving to "A" and "B" give
     * "A, B", and an empty list gives "".
     */
    private suspend fun getNickNameString(friendIds: List<Int>): String {
        val names = ArrayList<String>()
        friendIds.forEach {
            names.add(getNickName(it))
        }
        return names.joinToString(", ")
    }

    /**
     * Returns null without logging or posting anything when the group has no conversation, since
     * that return comes before the invite log and the event.
     */
    suspend fun handleAdmin(
        groupId: Int,
        playerId: Int,
        friendIds: List<Int>,
        logId: Int
    ) = withContext(Dispatchers.IO) {
        val names = getNickNameString(friendIds)
        // 根据传过来的 logId 判断能否直接加入 查询 logId 为 0
        val hasAuth = logId == 0

        // Any non-zero logId, including a negative one, takes the waiting-for-verification text.
        val message = if (hasAuth) {
            "新成员加入群聊"
        } else {
            "新成员请求加入群聊，等待管理员验证"
        }

        // 更新会话
        val conversation =
            ChatConversationManager.getConversationByGroupId(groupId) ?: return@withContext null
        // The timestamp stored here is reused as the event date, so the saved conversation and the
        // posted event carry the same time.
        conversation.lastMsg = conversation.makeLastMsg(message)
        conversation.date = System.currentTimeMillis()
        ChatConversationManager.updateConversation(conversation)
        fd("更新会话成功，群ID: $groupId, 消息: $message")
        // Only pending requests are recorded as invite logs; a direct join leaves no log, yet its
        // event still carries relatedIds [0] rather than an empty list.
        if (logId != 0) {
            ChatManager.addGroupInviteLog(
                groupId = groupId,
                playerId = playerId,
                friendIds = friendIds,
                logId = logId
            )
        }
        // 发送事件
        EventBus.getDefault().post(
            GroupSysEventEvent(
                groupId = groupId,
                msg = message,
                date = conversation.date,
                eventType = GroupEventType.ADD_FRIEND,
                subType = GroupSubType.ADMIN,
                relatedIds = listOf<Int>(
                    logId
                )
            )
        )
    }

    /**
     * The text names the inviter given by friendId, and that id alone becomes the event's
     * relatedIds.
     */
    suspend fun handleFrom(group: IMGroup, friendId: Int) = withContext(Dispatchers.IO) {
        val groupId = group.id
        val name = getNickName(friendId)
        val message = "$name 邀请你加入群聊"
        // 更新会话
        val conversation =
            ChatConversationManager.getConversationByGroupId(groupId) ?: return@withContext null
        conversation.lastMsg = conversation.makeLastMsg(message)
        conversation.date = System.currentTimeMillis()
        ChatConversationManager.updateConversation(conversation)
        fd("更新会话成功，群ID: $groupId, 消息: $message")
        // 发送事件
        EventBus.getDefault().post(
            GroupSysEventEvent(
                groupId = groupId,
                msg = message,
                date = conversation.date,
                eventType = GroupEventType.ADD_FRIEND,
                subType = GroupSubType.FROM,
                relatedIds = listOf<Int>(friendId)
            )
        )

    }

    /**
     * A non-null message is appended after " , "; ids resolving to "A, B" with message "hi" give
     * "你邀请了 A, B 进入群聊 , hi".
     */
    suspend fun handleMine(groupId: Int, friendIds: List<Int>, message: String?) =
        withContext(Dispatchers.IO) {
            var text = "你邀请了 ${getNickNameString(friendIds)} 进入群聊"
            if (message != null) {
                fd("主动拉人进群, 消息: $message")
                text += " , $message"
            }
            // 更新会话
            val conversation =
                ChatConversationManager.getConversationByGroupId(groupId) ?: return@withContext null
            conversation.lastMsg = conversation.makeLastMsg(text)
            conversation.date = System.currentTimeMillis()
            ChatConversationManager.updateConversation(conversation)
            fd("更新会话成功，群ID: $groupId, 消息: $text")
            EventBus.getDefault().post(
                GroupSysEventEvent(
                    groupId = groupId,
                    msg = text,
                    date = conversation.date,
                    eventType = GroupEventType.ADD_FRIEND,
                    subType = GroupSubType.MINE,
                    relatedIds = friendIds
                )
            )
            // This second event carries the raw message, or "" when it is null, rather than the
            // composed conversation text.
            EventBus.getDefault().post(
                GroupMemberAddEvent(
                    groupId = groupId,
                    memberIds = friendIds,
                    msg = message ?: ""
                )
            )
        }


    /**
     * Returns without doing anything when "type" is not a string. groupId is accepted only as Int
     * or Double, and a Double is truncated, so 15.0 becomes 15; any other type, such as Long or
     * String, is rejected.
     */
    override fun handleMessage(message: String?, data: Map<String, Any?>) {
        fd("handleGroupAddFriendAsync -> 群拉人, 消息: $message, 数据: $data")
        val type = data["type"] as? String ?: return
        val groupId = when (val rawGroupId = data["groupId"]) {
            is Int -> rawGroupId
            is Double -> rawGroupId.toInt()
            else -> {
                fe("XUEXUEXUE -> handleCreateGroupAsync -> groupId 类型不正确或不存在")
                return
            }
        }

        // The work runs on a new scope tied to no lifecycle, so this method returns before any
        // conversation is updated.
        CoroutineScope(Dispatchers.IO).launch {
            when (type) {
                "admin" -> {
                    val playerId = (data["playerId"] as? Number)?.toInt()
                    val logId = (data["logId"] as? Number)?.toInt()
                    // Both values are required for this path; a missing or non-numeric one stops
                    // it before any conversation changes.
                    if (playerId == null) {
                        fe("playerId 参数校验失败")
                        return@launch
                    }
                    if (logId == null) {
                        fe("logId 参数校验失败")
                        return@launch
                    }
                    val friendIds = getFriendIds(data)
                    // logId 为 0 直接加入，其他需要验证
                    if (logId == 0) {
                        fd("不需要验证,直接入群")
                        handleAdmin(groupId, playerId, friendIds, 0)
                    } else {
                        fd("需要我验证")
                        handleAdmin(groupId, playerId, friendIds, logId)
                    }

                }

                "mine" -> {
                    fd("主动拉人进群")
                    val friendIds = getFriendIds(data)
                    handleMine(groupId, friendIds, message)
                }

                "from" -> {
                    // friendId is only checked after the group has been queried and inserted, so a
                    // missing friendId still adds the group and refreshes the list but posts no
                    // system event.
                    val friendId = (data["friendId"] as? Number)?.toInt()
                    fd("别人拉我进群")
                    // 通过查询方法获取到 群号  群名称  头像 群ID playerId  初始群状态  邀请群状态
                    QueryHelper.queryGroupInfo(
                        groupId,
                        { response ->
                            fd("*** 查询添加群信息成功, response: ${Json.encodeToString(GroupInfo.serializer(), response)}")
                            // The local user joins an invited group with the Member role; the
                            // other positional values come from the query response.
                            val roleString = GroupUserAuthority.Member.toString()
                            val group = IMGroup(
                                response.id,
                                false,
                                response.groupName,
                                response.addGroupType,
                                response.headUrl,
                                roleString,
                                "",
                            )
                            // 添加群聊
                            GlobalScope.launch {
                                // The group is inserted before the refresh event so listeners see
                                // it; handleFrom afterwards still needs an existing conversation,
                                // otherwise it does nothing.
                                ChatGroupManager.insertGroup(group)
                                // 通知刷新群列表
                                EventBus.getDefault()
                                    .post(GroupUpdateListEvent())
                                if (friendId != null) {
                                    handleFrom(group, friendId)
                                } else {
                                    fe("friendId 参数校验失败")
                                }
                            }

                        },
                        { e ->
                            fe("XUEXUEXUE *** 查询信息失败, exception: $e")
                        },
                    )
                }

                else -> {
                    // An unknown type is only logged with its value; no conversation or event is
                    // touched.
                    CoreLogger.logError("未知的群拉人类型: ", type)
                    return@launch
                }
            }
        }
    }

}
