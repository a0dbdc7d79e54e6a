/*
 * Serializable user summary nested in an add-friend log entry: id, head URL and nickname.
 */
package cn.evbetec.app.signalr.handler

import kotlinx.serialization.Serializable

@Serializable
data class GetAddFriendLogResultUser(
    val Id: Int,
    val HeadUrl: String,
    val NickName: String
)
