/*
 * Immutable value carrying a url, a title and a uaHiddenTab flag.
 */
package zw.jsbridge.event

data class BlankTargetEvent(
    val url: String,
    val title: String,
    val uaHiddenTab: Boolean
)
