/*
 * Lists the chat message types, each pairing an integer code with the string matched against a
 * message's "msgType". The is* flags group the plain and group-post variants of text, image and
 * multi-picture, so callers treat each pair alike.
 */
package cn.evbetec.app.data

enum class MessageType(val type: Int, val content: String) {

    NOT_FOUND(-1, "not-found"),

    TEXT(1, "text"),
    GROUP_POST_TEXT(11, "groupPostText"),
    IMG(2, "image"),
    GROUP_POST_IMG(21, "groupPostImage"),
    MULTI_PIC(3, "multiple-pictures"), //图片合集(多图)
    GROUP_POST_MULTI_PIC(31, "group-post-multiple-pictures"), //图片合集(多图)

    GROUP_PULLETIN(4, "groupPulletin"), //小组公告

    SHAI_DAN_VIDEO_MSG(5, "shai-dan-video"),

    MATCH_LIVE_MSG(6, "matchLive"), //比赛消息

    SYS_MSG(100, "system-message");

    val isGroupBulletin: Boolean
        get() = this == GROUP_PULLETIN // 小组公告

    val isImage: Boolean
        get() {
            return this in listOf(IMG, GROUP_POST_IMG)
        }

    val isMatchLiveMsg: Boolean
        get() {
          return  this == MATCH_LIVE_MSG
        }
    val isMultiPics: Boolean
        get() {
            return this in listOf(MULTI_PIC, GROUP_POST_MULTI_PIC)
        }

    val isNotFound: Boolean
        get() {
            return this == NOT_FOUND
        }

    val isShaiDanVideoMsg: Boolean
        get() {
            return this == SHAI_DAN_VIDEO_MSG
        }

    val isSysMsg: Boolean
        get() {
            return this == SYS_MSG
        }

    val isText: Boolean
        get() {
            return this in listOf(TEXT, GROUP_POST_TEXT)
        }

    companion object {
        /**
         * Linear, case-sensitive search by content string; any unmatched string, e.g. "Text", maps
         * to NOT_FOUND instead of throwing.
         */
        fun fromMsgTypeString(msgType: String) : MessageType {
          val type = entries.firstOrNull { it.content == msgType }
            return type ?: MessageType.NOT_FOUND
        }
    }

}
