/*
 * Serializable add-friend payload, encoded to JSON by AddFriendAsyncRequest for its debug log.
 */
package cn.evbetec.app.signalr.request

import kotlinx.serialization.Serializable

@Serializable
data class AddFriendRequest(
    val friendId: Int,
    val friendGroupId: Int,
    val remark: String,
    val reason: String,
)
