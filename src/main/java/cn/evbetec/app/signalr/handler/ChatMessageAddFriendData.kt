/*
 * Gson model of an add-friend chat message; only type is required, and each absent id stays null.
 */
package cn.evbetec.app.signalr.handler

import com.google.gson.annotations.SerializedName

data class ChatMessageAddFriendData(
    @SerializedName("type") val type: String,
    @SerializedName("playerId") val playerId: Int? = null,
    @SerializedName("logId") val logId: Int? = null,
    @SerializedName("friendId") val friendId: Int? = null,
    @SerializedName("friendGroupId") val friendGroupId: Int? = null
)
