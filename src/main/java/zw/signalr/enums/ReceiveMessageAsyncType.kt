/*
 * Gives each incoming message type string a numeric code and a description; fromType picks the
 * entry whose type string matches and falls back to UNKNOWN.
 */
package zw.signalr.enums

/**
 * code is not the ordinal: SEND_MESSAGE_TEMP_ASYNC has code 10000 and UNKNOWN has -1.
 */
enum class ReceiveMessageAsyncType(val code: Int, val msg: String, val type: String) {
    ON_CONNECTED_ASYNC(0, "初始化成功", "OnConnectedAsync"),
    SEND_MESSAGE_ASYNC(1, "消息发送相关", "SendMessageAsync"),
    ADD_FRIEND_ASYNC(2, "添加好友", "AddFriendAsync"),
    ALLOW_ADD_FRIEND_ASYNC(3, "同意添加好友", "AllowAddFriendAsync"),
    CREATE_GROUP_ASYNC(4, "创建群聊", "CreateGroupAsync"),
    GROUP_ADD_FRIEND_ASYNC(5, "群拉人", "GroupAddFriendAsync"),
    REMOVE_GROUP_USER_ASYNC(6, "群踢人", "RemoveGroupUserAsync"),
    REMOVE_GROUP_ASYNC(7, "退出群聊", "RemoveGroupAsync"),
    ALLOW_ADD_GROUP_ASYNC(8, "验证后入群", "AllowAddGroupAsync"),
    REMOVE_GROUP_MESSAGE_ASYNC(9, "群撤回消息", "RemoveGroupMessageAsync"),
    REMOVE_FRIEND_MESSAGE_ASYNC(10, "好友撤回消息", "RemoveFriendMessageAsync"),
    CHANGE_GROUP_USER_AUTHORITY_ASYNC(11, "群设置管理", "ChangeGroupUserAuthorityAsync"),
    SEND_MESSAGE_TEMP_ASYNC(10000, "临时消息发送相关", "SendMessageTempAsync"),
    UNKNOWN(-1, "未知类型", "Unknown"); // 添加一个默认值用于未知 type

    companion object {
        fun fromType(type: String): ReceiveMessageAsyncType {
            // Scans every entry on each call; an unmatched string such as "OnConnected" gives
            // UNKNOWN (code -1), never null.
            return values().find { it.type == type } ?: UNKNOWN
        }
    }
}
