/*
 * Pairs a group ID with entry IDs; as a plain class, equality is by reference.
 */
package cn.evbetec.app.event

class GroupEntryChatLogsAdded(val groupId: Int, val entryIds: List<Int>)
