package cn.evbetec.app.data.model

import cn.evbetec.app.data.converter.ChatAddTypeConverter
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import zw.signalr.enums.ChatAddType

/**
 * addGroupType holds the converter's string form of ChatAddType, defaulting to Enable.
 */
@Serializable
data class GroupInfo(
    @SerialName("AddGroupType") var addGroupType: String = ChatAddTypeConverter.toValue(ChatAddType.Enable),
    @SerialName("GroupName") var groupName: String = "",
    @SerialName("HeadUrl") var headUrl: String = "",
    @SerialName("Id") var id: Int = 0,
    @SerialName("PlayerId") var playerId: Int = 0,
)
