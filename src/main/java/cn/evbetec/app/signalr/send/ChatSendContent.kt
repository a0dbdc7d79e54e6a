package cn.evbetec.app.signalr.send

/** The msgType head of a message's content JSON. */
data class ChatSendContent(val msgType: String = "")
