/*
 * Carries a group ID, the added member IDs and a message string.
 */
package cn.evbetec.app.event

class GroupMemberAddEvent(val groupId: Int, val memberIds: List<Int>, val msg: String)
