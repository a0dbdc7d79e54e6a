/*
 * Gives callers one entry point to the friend, group, invite-log and chat-log repositories for
 * local contact and conversation data. Changes to the friend list are followed by
 * ContactManager.clearCurrentUserCache(). Adding a new friend waits for an asynchronous user
 * lookup whose success callback stores the friend and then opens a conversation. The group-notice
 * lookup is a suspend function over stored group logs.
 */
package cn.evbetec.app.biz.chat

import cn.evbetec.app.biz.contact.ContactManager
import cn.evbetec.app.biz.fd
import cn.evbetec.app.biz.fe
import cn.evbetec.app.data.MessageType
import cn.evbetec.app.data.entity.IMChatConversation
import cn.evbetec.app.data.entity.IMChatLog
import cn.evbetec.app.data.entity.IMGroup
import cn.evbetec.app.data.entity.IMGroupInviteLog
import cn.evbetec.app.data.entity.IMUserFriend
import cn.evbetec.app.data.repository.IMChatLogRepo
import cn.evbetec.app.data.repository.IMChatNewFriendRepo
import cn.evbetec.app.data.repository.IMGroupInviteLogRepo
import cn.evbetec.app.data.repository.IMGroupRepo
import cn.evbetec.app.data.repository.IMUserFriendRepo
import cn.evbetec.app.http.QueryHelper
import com.google.gson.JsonParser

/**
 * 好友、群聊的本地查询与会话更新
 */
object ChatManager {

    fun findUserById(id: Int): IMUserFriend? = IMUserFriendRepo.getInstance().getUserById(id)

    fun findGroupById(id: Int): IMGroup? = IMGroupRepo.getInstance().getGroupById(id)

    fun isFriend(id: Int): Boolean = IMUserFriendRepo.getInstance().isFriend(id)

    /**
     * The cache is cleared only after the delete, so anything rebuilt from it no longer sees the
     * friend; the repository's result is returned as is.
     */
    fun deleteFriend(id: Int) = IMUserFriendRepo.getInstance().deleteFriendById(id).also { ContactManager.clearCurrentUserCache() }

    // 未处理的好友申请数
    fun getFriendPendingCount(): Int = IMChatNewFriendRepo.getInstance().getAllPendingNewFriends().size

    // 未读的群系统消息数
    fun getGroupUnreadCount(): Int = IMGroupInviteLogRepo.getInstance().getUnreadInviteLogsCount()

    /**
     * Writes one invite row per invited friend; every row carries the same logId and the time of
     * its own insert, and an empty friendIds list writes nothing.
     */
    fun addGroupInviteLog(groupId: Int, playerId: Int, friendIds: List<Int>, logId: Int) {
        val repo = IMGroupInviteLogRepo.getInstance()
        friendIds.forEach { friendId ->
            repo.insertInviteLog(
                IMGroupInviteLog(id = logId, playerId = playerId, friendId = friendId, groupId = groupId, date = System.currentTimeMillis())
            )
        }
    }

    // 查询新好友的信息，存入好友表，并插入会话
    fun insertNewFriendConversation(friendId: Int) {
        // Runs asynchronously: nothing is stored until the lookup succeeds, and on failure only an
        // error is logged, so neither a friend row nor a conversation appears.
        QueryHelper.queryUserInfo(friendId, { user ->
            // GetUser gives no account name; the nickname stands in, since friends with an empty
            // username are not listed. The next friend-list sync stores the real one.
            IMUserFriendRepo.getInstance().insertFriend(
                IMUserFriend(id = user.Id, imuserGroupId = 0, username = user.NickName, nickname = user.NickName, avatar = user.HeadUrl, agentid = 0)
            )
            // Cleared after the friend insert and before the conversation is added, so contact
            // data rebuilt from here includes the new friend.
            ContactManager.clearCurrentUserCache()
            // Private conversations are keyed as f- plus the friend id, e.g. user 42 gives
            // identifier f-42.
            ChatConversationManager.insertConversation(
                IMChatConversation(
                    identifier = "f-${user.Id}",
                    friendId = user.Id,
                    senderName = user.NickName,
                    senderAvatar = user.HeadUrl,
                    date = System.currentTimeMillis()
                )
            )
            fd("插入新好友会话，好友ID：$friendId")
        }, { e ->
            fe("查询新好友失败，好友ID：$friendId，错误：${e.message}")
        })
    }

    // 群会话未读消息中最新的一条群公告
    suspend fun getNotReadPulletingMessage(conversation: IMChatConversation): IMChatLog? {
        // Only group conversations with at least one unread message are searched; all others
        // return null at once.
        val groupId = conversation.groupId ?: return null
        if (conversation.count <= 0) return null
        // Scans only as many recent group logs as the conversation has unread, e.g. count 3 checks
        // three logs; the first match in the repository's order wins, which with the DAO query of
        // the same name is the newest.
        return IMChatLogRepo.getInstance().getLatestGroupChatLogs(groupId, conversation.count).firstOrNull { log ->
            runCatching {
                // Content that is not a JSON object or has no msgType counts as no match instead
                // of ending the scan.
                JsonParser.parseString(log.content).asJsonObject.get("msgType")?.asString == MessageType.GROUP_PULLETIN.content
            }.getOrDefault(false)
        }
    }
}
