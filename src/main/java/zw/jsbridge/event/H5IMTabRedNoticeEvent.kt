/*
 * Holds a position and a count as plain ints, with no range checks.
 */
package zw.jsbridge.event

data class H5IMTabRedNoticeEvent(
    val position: Int,
    val count: Int
)
