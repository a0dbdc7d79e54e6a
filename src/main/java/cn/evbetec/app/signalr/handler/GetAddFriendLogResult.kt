/*
 * Serializable wrapper for the add-friend log response with payload, message and status.
 */
package cn.evbetec.app.signalr.handler

import kotlinx.serialization.Serializable

@Serializable
data class GetAddFriendLogResult(
    val Data: GetAddFriendLogResultData,
    val Message: String,
    val Status: Boolean,
)
