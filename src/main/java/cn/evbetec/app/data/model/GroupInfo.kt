package cn.evbetec.app.data.model

import eh.ChatAddTypeConverter
import kotlinx.serialization.Serializable
import zw.signalr.enums.ChatAddType

/**
 * AddGroupType holds the converter's string form of ChatAddType, defaulting to Enable.
 */
@Serializable
data class GroupInfo(
    var AddGroupType: String = ChatAddTypeConverter.toValue(ChatAddType.Enable),
    var GroupName: String = "",
    var HeadUrl: String = "",
    var Id: Int = 0,
    var PlayerId: Int = 0,
)
