/*
 * Carries a group id and its new nickname as an immutable pair; the data class compares by value.
 */
package cn.evbetec.app.event

data class GroupNickNameUpdatedEvent(val groupId: Int, val newName: String)
