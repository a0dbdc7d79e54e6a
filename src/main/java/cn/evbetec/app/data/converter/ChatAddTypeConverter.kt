package cn.evbetec.app.data.converter

import zw.signalr.enums.ChatAddType

/**
 * ChatAddType <-> the string the server and the imgroup.addtype column hold (the enum name).
 */
object ChatAddTypeConverter {

    @JvmStatic
    fun toValue(type: ChatAddType): String = type.name

    @JvmStatic
    fun fromChatAddType(type: ChatAddType): String = toValue(type)

    @JvmStatic
    fun toDisplayName(type: ChatAddType): String = when (type) {
        ChatAddType.Disable -> "禁止添加"
        ChatAddType.Enable -> "自由添加"
        ChatAddType.Verify -> "允许添加"
    }
}
