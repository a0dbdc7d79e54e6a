/*
 * Carries a group ID and the IDs of members being removed.
 */
package cn.evbetec.app.event

class GroupMemberRemoveEvent(val groupId: Int, val memberIds: List<Int>)
