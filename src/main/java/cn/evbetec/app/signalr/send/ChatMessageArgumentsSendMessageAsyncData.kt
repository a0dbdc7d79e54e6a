package cn.evbetec.app.signalr.send

/** Data of a SendMessageAsync / SendMessageTempAsync push; Gson leaves missing keys null. */
data class ChatMessageArgumentsSendMessageAsyncData(
    val system: Boolean? = null,
    val type: String? = null,
    val cid: Int? = null,
    val fromid: Int? = null,
    val timestamp: Long? = null,
    val mine: Boolean? = null,
    val content: String? = null,
    val id: Int? = null,
    val username: String? = null,
    val avatar: String? = null
)
