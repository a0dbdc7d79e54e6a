/*
 * Immutable pair of title and content strings, both non-null.
 */
package zw.jsbridge.event

data class NotificationMessageEvent(
    val title: String,
    val content: String,
)
