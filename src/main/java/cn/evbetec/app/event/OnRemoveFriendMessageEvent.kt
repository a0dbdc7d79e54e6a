/*
 * Names a removed friend message by cid and playerId; the data class compares both fields by
 * value.
 */
package cn.evbetec.app.event

data class OnRemoveFriendMessageEvent(val cid: Int, val playerId: Int)
