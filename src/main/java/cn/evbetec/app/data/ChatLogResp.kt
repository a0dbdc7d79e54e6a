/*
 * Turns stored chat log rows into list items for a multi-type adapter, and builds local system
 * notices. convertToChatLogResp parses the row's JSON content and hands it to
 * convertToMessageType, which resolves the "msgType" string through MessageType and fills at most
 * one of the text, image or multi-picture payloads. It then copies the row's ids, times and revoke
 * state, and rows that yield no payload come back as null. The sender's name and avatar come from
 * ChatManager's user lookup when it finds one, else from the row itself.
 */
package cn.evbetec.app.data

import android.os.Parcelable
import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.biz.chat.ChatManager
import cn.evbetec.app.data.entity.IMChatLog
import cn.evbetec.app.data.model.ChatContentImage
import cn.evbetec.app.data.model.ChatContentMultiplePictures
import cn.evbetec.app.data.model.ChatContentPicture
import cn.evbetec.app.data.model.ChatContentText
import cn.evbetec.app.data.model.User
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcelable code; the payloads are filled by type, so
 * convertToChatLogResp sets exactly one of text, image and multiPics and createSysMsg sets none.
 */
@Parcelize
class ChatLogResp constructor(
    val cid: Int,
    val isSystem: Boolean,          // 是否为系统消息
    val isSelf: Boolean,            // 是否为自己发的消息

    val senderId: Int?,             // 发送者ID
    var senderName: String?,          // 发送者姓名
    var senderAvatar: String?,        // 发送者头像
    val receiverId: Int?,           // 接收者ID
    val timestamp: Long,            // 发送时间戳

    val text: ChatContentText?,
    val image: ChatContentImage?,
    val multiPics: ChatContentMultiplePictures?,

    val messageType: MessageType,
    val sysMsg: String? = null,      // 系统消息内容

    var isRevoke: Boolean = false,   // 是否撤回
    val timestampRevoke: Long = 0,

    @Transient
    var showTimestamp: Boolean = false

) : MultiItemEntity,
    Parcelable {

    /**
     * Each is* flag below reads messageType, so the flags can never disagree with the stored type.
     */
    val isImage: Boolean
        get() = messageType.isImage

    val isMultiPics: Boolean
        get() = messageType.isMultiPics

    val isNotFound: Boolean
        get() = messageType.isNotFound

    val isText: Boolean
        get() = messageType.isText

    val isMatchLiveMsg: Boolean
        get() = messageType.isMatchLiveMsg

    val isShaiDanVideoMsg: Boolean
        get() = messageType.isShaiDanVideoMsg

    val isGroupBulletin: Boolean
        get() = messageType.isGroupBulletin

    val isSysMsg: Boolean
        get() = messageType.isSysMsg

    companion object {

        /**
         * Values returned by itemType: system notices are centred, your own messages go right and
         * all others go left.
         */
        const val Center = 0
        const val Left = 1
        const val Right = 2

        private val gson = Gson()
        /**
         * Read on each access, so user changes are seen; it throws if no user is set then.
         */
        private val mySelf: User
            get() = AppUserManager.user!!

        /**
         * Returns null for any type other than text, group bulletin, image or multi-picture, since
         * only those produce a payload; e.g. a "matchLive" row resolves to MATCH_LIVE_MSG with no
         * payload and is dropped.
         */
        fun convertToChatLogResp(log: IMChatLog): ChatLogResp? {

            val content = gson.fromJson(log.content, JsonObject::class.java)
            with (content) {

                val messageTypeObject = convertToMessageType(this)

                if (messageTypeObject.text == null
                    && messageTypeObject.image == null
                    && messageTypeObject.multiPics == null
                ) {
                    return null
                }

                // A user found here overrides the nickname and avatar stored in the row; when the
                // lookup gives null, or a field is null, the row's own value is used.
                val friend = ChatManager.findUserById(log.fromid)

                // isSelf also holds when the sender id equals the signed-in user's id, even if the
                // row's mine flag is false.
                return ChatLogResp(
                    cid = log.cid,
                    isSystem = log.system,
                    isSelf = log.mine || log.fromid == AppUserManager.user?.id,
                    senderId = log.fromid,
                    senderName = friend?.nickname ?: log.username,
                    senderAvatar = friend?.avatar ?: log.avatar,
                    receiverId = log.id,
                    timestamp = log.timestamp,
                    text = messageTypeObject.text,
                    image = messageTypeObject.image,
                    multiPics = messageTypeObject.multiPics,
                    messageType = messageTypeObject.messageType,
                    isRevoke = log.isRevoke,
                    timestampRevoke = log.timestampRevoke,
                )
            }
        }

        data class MessageConversionResult(
            val messageType: MessageType,
            val text: ChatContentText?,
            val image: ChatContentImage?,
            val multiPics: ChatContentMultiplePictures?
        )

        /**
         * Expects a string "msgType" member; the multi-picture types also need an "imgs" array.
         */
        fun convertToMessageType(json: JsonObject): MessageConversionResult {

            val msgType =
                MessageType.fromMsgTypeString(json.get("msgType").asString)

            if (msgType == MessageType.NOT_FOUND) {
                return MessageConversionResult(msgType, null, null, null)
            }

            /**
             * Group bulletins reuse the text payload and a missing "content" becomes a
             * placeholder; e.g. {"msgType":"groupPulletin","content":"Hi"} gives GROUP_PULLETIN
             * with text "Hi".
             */
            val textObj = if (msgType.isText || msgType.isGroupBulletin) {
                ChatContentText("text", json.get("content")?.asString ?: "[未知文本]")
            } else {
                null
            }

            val pictureObj = if (msgType.isImage) {
                // Missing fields fall back to an empty url and a zero width or height rather than
                // failing.
                ChatContentImage(
                    msgType = "image",
                    url = json.get("url")?.asString ?: "",
                    width = json.get("width")?.asInt ?: 0,
                    height = json.get("height")?.asInt ?: 0
                )
            } else {
                null
            }

            val multiPicturesObj = if (msgType.isMultiPics) {

                // Each imgs element must be a JSON object; the pictures keep the array's order and
                // use the same empty and zero fallbacks.
                ChatContentMultiplePictures(
                    msgType = "multiple-pictures",
                    imgs = json.getAsJsonArray("imgs")
                        .map { img ->
                            with(img.asJsonObject) {
                                ChatContentPicture(
                                    url = get("url")?.asString ?: "",
                                    width = get("width")?.asInt ?: 0,
                                    height = get("height")?.asInt ?: 0
                                )
                            }
                        }
                )

            } else {
                null
            }


            return MessageConversionResult(msgType, textObj, pictureObj, multiPicturesObj)
        }

        /**
         * Builds a centred notice, since isSystem is true: cid is 0, there is no sender id, the
         * sender name is fixed, sysMsg holds the text and there is no payload. The timestamp
         * defaults to the current time, and messageType may be any type, e.g. GROUP_PULLETIN.
         */
        fun createSysMsg(
            timestamp: Long = System.currentTimeMillis(),
            messageType: MessageType = MessageType.SYS_MSG,
            sysMsg: String,
            receiverId: Int? = null,
        ) : ChatLogResp {
            return ChatLogResp(
                0,
                isSystem = true,
                isSelf = false,
                senderId = null,
                senderName = "系统",
                senderAvatar = "",
                receiverId = receiverId,
                timestamp = timestamp,
                text = null,
                image = null,
                multiPics = null,
                messageType = messageType,
                sysMsg = sysMsg
            )
        }
    }

    /**
     * isSystem is checked first, so a system item is Center (0) even when isSelf is true;
     * otherwise isSelf true gives Right (2) and false gives Left (1).
     */
    override val itemType: Int
        get() = if (isSystem) Center else if (isSelf) Right else Left
}
