/*
 * Serializable payload for accepting a friend request, encoded to JSON for the debug log before
 * the hub call.
 */
package cn.evbetec.app.signalr.request

import kotlinx.serialization.Serializable

@Serializable
data class AllowAddFriendRequest(
    val logId: Int,
    val groupId: Int,
    val remark: String,
)
