/*
 * Carries one string identifier as an event payload compared by value.
 */
package cn.evbetec.app.event

data class ClearMessageConversationEvent(
    val identifier: String
)
