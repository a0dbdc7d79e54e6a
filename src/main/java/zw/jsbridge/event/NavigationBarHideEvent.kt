/*
 * Carries one flag; constructing it without arguments yields hidden equal to false.
 */
package zw.jsbridge.event

data class NavigationBarHideEvent(
    val hidden: Boolean = false
)
