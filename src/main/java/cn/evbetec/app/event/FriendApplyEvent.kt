/*
 * Holds three nullable IDs; logId defaults to null, so callers may leave it out.
 */
package cn.evbetec.app.event

class FriendApplyEvent(
    val friendId: Int?,
    val friendGroupId: Int?,
    val logId: Int? = null
)
