/*
 * Serializable outgoing message that pairs the sender part with the recipient part.
 */
package cn.evbetec.app.signalr.send

import kotlinx.serialization.Serializable

@Serializable
data class SendMessageData(
    val mine: SendMessageMine,
    val to: SendMessageTo
)
