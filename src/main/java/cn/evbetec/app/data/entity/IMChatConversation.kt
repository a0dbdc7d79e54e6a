package cn.evbetec.app.data.entity

import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import cn.evbetec.app.biz.chat.ChatManager
import cn.evbetec.app.data.model.GroupInfo
import androidx.annotation.Keep
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.parcelize.Parcelize
import org.json.JSONObject

@Entity(tableName = "imchat_conversation")
@Keep
@Parcelize
data class IMChatConversation(
    @PrimaryKey(autoGenerate = false)
    @ColumnInfo(name = "identifier")
    val identifier: String,
    @ColumnInfo(name = "friend_id")
    val friendId: Int? = null,
    @ColumnInfo(name = "group_id")
    val groupId: Int? = null,
    @ColumnInfo(name = "sender_name")
    val senderName: String? = null,
    @ColumnInfo(name = "sender_avatar")
    val senderAvatar: String? = null,
    @ColumnInfo(name = "date")
    var date: Long = 0L,
    @ColumnInfo(name = "last_msg")
    var lastMsg: String = "{\"msgType\":\"text\",\"content\":\"我们已经是好友啦，快来聊天吧！\"}",
    @ColumnInfo(name = "count")
    var count: Int = 0,
    @ColumnInfo(name = "is_top")
    val isTop: Boolean = false
) : Parcelable {

    val type: String
        get() = if (isGroup()) {
            "group"
        } else {
            "friend"
        }

    fun isGroup(): Boolean {
        // The "g-" prefix marks a group conversation. Every from() factory builds identifiers this
        // way, and type is derived from it.
        return identifier.startsWith("g-")
    }

    // A group conversation counts as quit when the group is no longer found and the last message reports removal
    suspend fun isQuit(): Boolean = withContext(Dispatchers.IO) {
        // Friend conversations, and groups with no groupId, never count as quit.
        if (isGroup() && this@IMChatConversation.groupId != null) {
            ChatManager.findGroupById(this@IMChatConversation.groupId) == null && lastMsg.contains(
                "已被管理员移出群聊"
            )
        } else {
            false
        }
    }

    fun isReaded() = count == 0

    /**
     * Wraps content in the same text JSON shape as the default lastMsg. For example, "hi" gives
     * {"msgType":"text","content":"hi"}.
     */
    fun makeLastMsg(content: String) = JSONObject().put("msgType", "text").put("content", content).toString()

    companion object {
        fun from(groupInfo: GroupInfo): IMChatConversation {
            return IMChatConversation(
                identifier = "g-${groupInfo.id}",
                groupId = groupInfo.id,
                senderName = groupInfo.groupName,
                lastMsg = "{\"msgType\":\"text\",\"content\":\"新的群聊已经创建，快来聊天吧！\"}",
                date = System.currentTimeMillis(),
            )
        }

        /**
         * Suspends because the invited branch looks up the inviter by the group's playerId to name
         * them in the message.
         */
        suspend fun from(groupInfo: GroupInfo, invited: Boolean): IMChatConversation = withContext(Dispatchers.IO) {
            IMChatConversation(
                identifier = "g-${groupInfo.id}",
                groupId = groupInfo.id,
                senderName = groupInfo.groupName,
                lastMsg = if (invited) {
                    "{\"msgType\":\"text\",\"content\":\"${ChatManager.findUserById(groupInfo.playerId)?.nickname}邀请我进入群聊\"}"
                } else {
                    "{\"msgType\":\"text\",\"content\":\"新的群聊已经创建，快来聊天吧！\"}"
                },
                date = System.currentTimeMillis()
            )
        }

        /**
         * Builds a group conversation from only an id, with date left at 0. Its default message
         * contains the removal text that isQuit checks for.
         */
        fun from(
            id: Int,
            lastMsg: String = "{\"msgType\":\"text\",\"content\":\"您已被管理员移出群聊\"}",
        ): IMChatConversation {
            return IMChatConversation(
                identifier = "g-${id}",
                groupId = id,
                lastMsg = lastMsg,
            )
        }
    }
}
