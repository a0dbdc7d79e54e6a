/*
 * Carries a group ID with its new name, compared by value as a data class.
 */
package cn.evbetec.app.event

data class GroupNameUpdatedEvent(
    val groupId: Int,
    val newGroupName: String
)
