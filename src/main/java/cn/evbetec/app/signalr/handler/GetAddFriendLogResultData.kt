/*
 * Serializable add-friend log entry holding its id, agreement flag, remark and nested user.
 */
package cn.evbetec.app.signalr.handler

import kotlinx.serialization.Serializable

@Serializable
data class GetAddFriendLogResultData(
    val Id: Int,
    val IsAgree: Boolean,
    val Remark: String,
    val User: GetAddFriendLogResultUser
)
