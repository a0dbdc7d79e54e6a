package cn.evbetec.app.biz.chat

import org.greenrobot.eventbus.EventBus
import cn.evbetec.app.biz.fd
import cn.evbetec.app.data.entity.IMChatConversation
import cn.evbetec.app.data.entity.IMChatLog
import cn.evbetec.app.data.entity.IMGroup
import cn.evbetec.app.data.entity.IMUserFriend
import cn.evbetec.app.data.repository.IMChatConversationRepo
import cn.evbetec.app.data.repository.IMGroupRepo
import cn.evbetec.app.event.ClearMessageConversationEvent
import cn.evbetec.app.event.TabRedNoticeEvent
import cn.evbetec.app.http.QueryHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ChatConversationManager {
    suspend fun updateConversationTop(conversation: IMChatConversation, isTop: Boolean) {
        val conversationRepo = IMChatConversationRepo.getInstance()

        conversation.friendId?.let { friendId ->
            val friend = ChatManager.findUserById(friendId) ?: return
            val id = friend.id
            val identifier = "f-$id"
            fd("Calling updateConversationIsTop with identifier=$identifier and isTop=$isTop")
            val local = conversationRepo.getConversationByIdentifier(identifier)
            if (local == null) {
                conversationRepo.insertConversation(
                    IMChatConversation(
                        identifier = identifier,
                        friendId = id,
                        groupId = null,
                        senderName = friend.nickname,
                        senderAvatar = friend.avatar,
                        date = System.currentTimeMillis(),
                        lastMsg = "",
                        count = 0,
                        isTop = isTop
                    )
                )
            } else {
                conversationRepo.updateConversationIsTop(identifier, isTop)
            }
        }

        conversation.groupId?.let { id ->
            val group = ChatGroupManager.getGroupById(id) ?: return
            val identifier = "g-$id"
            fd("Calling updateConversationIsTop with identifier=$identifier and isTop=$isTop")
            val local = conversationRepo.getConversationByIdentifier(identifier)

            if (local == null) {
                conversationRepo.insertConversation(
                    IMChatConversation(
                        identifier = identifier,
                        friendId = null,
                        groupId = id,
                        senderName = group.groupname,
                        senderAvatar = group.avatar,
                        date = System.currentTimeMillis(),
                        lastMsg = "",
                        isTop = isTop,
                        count = 0
                    )
                )
            } else {
                conversationRepo.updateConversationIsTop(identifier, isTop)
            }
        }
    }

    fun insertConversation(conversation: IMChatConversation) {
        val conversationRepo = IMChatConversationRepo.getInstance()
        conversationRepo.insertConversation(conversation)
    }

    fun updateConversation(conversation: IMChatConversation) {
        IMChatConversationRepo.getInstance().updateConversation(conversation)
    }

    fun getConversationByUserId(id: Int): IMChatConversation? {
        val conversationRepo = IMChatConversationRepo.getInstance()

        val identifier = "f-$id"

        val conversation = conversationRepo.getConversationByIdentifier(identifier) ?: run {
            val user = ChatManager.findUserById(id)
            if (user != null) {
                val newConversation = IMChatConversation(
                    identifier = identifier,
                    friendId = id,
                    groupId = null,
                    senderName = user.nickname,
                    senderAvatar = user.avatar,
                    date = System.currentTimeMillis(),
                    lastMsg = "",
                    count = 0,
                    isTop = false
                )
                conversationRepo.insertConversation(newConversation)
                return newConversation
            } else {
                ChatLogger.logWithInt("获取用户失败，用户ID：", id)
                return null
            }
        }

        return conversation
    }

    suspend fun getConversationByGroupId(id: Int): IMChatConversation? {
        val conversationRepo = IMChatConversationRepo.getInstance()

        val identifier = "g-$id"
        val conversation = conversationRepo.getConversationByIdentifier(identifier)
            ?: run {
                val group = ChatManager.findGroupById(id)
                if (group != null) {
                    val conversation = IMChatConversation(
                        identifier = identifier,
                        friendId = null,
                        groupId = id,
                        senderName = group.groupname,
                        senderAvatar = group.avatar,
                        date = System.currentTimeMillis(),
                        lastMsg = "",
                        count = 0,
                        isTop = false
                    )
                    conversationRepo.insertConversation(conversation)
                    conversation
                } else {
                    ChatLogger.logWithInt("获取群聊失败，群聊ID：", id)
                    null
                }
            }
        return conversation
    }

    fun getConversationList(): List<IMChatConversation> {
        return IMChatConversationRepo.getInstance().getAllConversations()
    }

    fun getConversationByChatLog(chatLog: IMChatLog): IMChatConversation? {
        val identifier = ChatLogManager.getIdentifier(chatLog)
        return IMChatConversationRepo.getInstance().getConversationByIdentifier(identifier)
    }

    fun deleteConversation(conversation: IMChatConversation) {
        IMChatConversationRepo.getInstance().deleteConversation(conversation)
    }

    fun insertNewFriendConversation(imuser: IMUserFriend): IMChatConversation {
        val conversation = IMChatConversation(
            identifier = "f-${imuser.id}",
            friendId = imuser.id,
            groupId = null,
            senderName = imuser.nickname,
            senderAvatar = imuser.avatar,
            date = System.currentTimeMillis(),
            lastMsg = """{"msgType":"text","content":"我们已经是好友啦，快来聊天吧！"}""",
            count = 0,
            isTop = false
        )
        IMChatConversationRepo.getInstance().insertConversation(conversation)
        return conversation
    }

    // 扫码进群
    suspend fun updateConversationForGroupJoin(
        id: Int,
        username: String,
        onSuccess: () -> Unit = {},
        onFailure: (Exception) -> Unit = { _ -> }
    ) {
        withContext(Dispatchers.IO) {
            try {
                val conversationRepo = IMChatConversationRepo.getInstance()
                val groupRepository = IMGroupRepo.getInstance()
                val identifier = "g-$id"

                val existingConversation = conversationRepo.getConversationByIdentifier(identifier)
                val lastMsg =
                    """{"msgType":"text","content":"$username 通过扫分享码进群"}"""

                if (existingConversation == null) {
                    QueryHelper.queryGroupInfo(id, { info ->

                        val newConversation = IMChatConversation(
                            identifier = identifier,
                            friendId = null,
                            groupId = id,
                            senderName = info.groupName,
                            senderAvatar = info.headUrl,
                            date = System.currentTimeMillis(),
                            lastMsg = lastMsg,
                            count = 0,
                            isTop = false
                        )

                        conversationRepo.insertConversation(newConversation)

                        groupRepository.insertGroup(
                            IMGroup(
                                id = info.id,
                                nospeak = false,
                                groupname = info.groupName,
                                addtype = info.addGroupType,
                                avatar = info.headUrl,
                                authority = "Member",
                                notice = ""
                            )
                        )
                        onSuccess()
                    }, { e ->
                        fd("查询群信息失败，群聊ID：$id，错误：${e?.message}")
                        onFailure(e)
                    })
                } else {
                    // 对于已存在的对话，更新最后消息
                    existingConversation.date = System.currentTimeMillis()
                    existingConversation.lastMsg = lastMsg
                    conversationRepo.updateConversation(existingConversation)
                    onSuccess()
                }
            } catch (e: Exception) {
                onFailure(e)
            }
        }
    }

    suspend fun updateConversationList(chatLog: IMChatLog, isMyself: Boolean): IMChatConversation? {
        return withContext(Dispatchers.IO) {
            val conversationRepo = IMChatConversationRepo.getInstance()
            val identifier = ChatLogManager.getIdentifier(chatLog)

            val conversation = conversationRepo.getConversationByIdentifier(identifier)
            val lastMsg = chatLog.content

            return@withContext if (conversation == null) {
                val newConversation = IMChatConversation(
                    identifier = identifier,
                    friendId = if (chatLog.type == "friend") chatLog.fromid else null,
                    groupId = if (chatLog.type == "group") chatLog.id else null,
                    senderName = chatLog.username,
                    senderAvatar = chatLog.avatar,
                    date = chatLog.timestamp,
                    lastMsg = lastMsg,
                    count = 1,
                    isTop = false
                )
                conversationRepo.insertConversation(newConversation)
                newConversation
            } else {
                conversation.date = chatLog.timestamp
                conversation.lastMsg = lastMsg

                if (!isMyself) {
                    conversation.count++
                }

                conversationRepo.updateConversation(conversation)
                conversation
            }
        }
    }

    fun clearUnreadCount(conversation: IMChatConversation) {
        IMChatConversationRepo.getInstance().updateConversationCount(conversation.identifier, 0)
        EventBus.getDefault().post(ClearMessageConversationEvent(conversation.identifier))
        EventBus.getDefault().post(TabRedNoticeEvent(0, getTotalUnreadCount()))
    }

    fun getTotalUnreadCount(): Int {
        return IMChatConversationRepo.getInstance().getTotalUnreadCount()
    }

}
