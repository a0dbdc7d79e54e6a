/*
 * Serializable sender part of an outgoing message: display identity, text and mine flag.
 */
package cn.evbetec.app.signalr.send

import kotlinx.serialization.Serializable

@Serializable
data class SendMessageMine(
    val avatar: String,
    val content: String,
    val mine: Boolean,
    val username: String,
)
