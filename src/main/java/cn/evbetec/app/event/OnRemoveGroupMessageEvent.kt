/*
 * Same fields as the friend case plus a nullable groupId; value equality covers all three fields.
 */
package cn.evbetec.app.event

data class OnRemoveGroupMessageEvent(val cid: Int, val playerId: Int, val groupId: Int?)
