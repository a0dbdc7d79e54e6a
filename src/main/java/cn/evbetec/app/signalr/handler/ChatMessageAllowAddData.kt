/*
 * kotlinx.serialization model of an allow-add message; absent ids default to null.
 */
package cn.evbetec.app.signalr.handler

import kotlinx.serialization.Serializable

@Serializable
data class ChatMessageAllowAddData(
    val type: String,
    val playerId: Int? = null,
    val friendId: Int? = null
)
