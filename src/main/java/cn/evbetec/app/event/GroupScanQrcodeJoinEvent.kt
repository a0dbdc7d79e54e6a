/*
 * Records one QR-code group join; inviterId may be null, and isSuccess tells whether the join
 * worked.
 */
package cn.evbetec.app.event

data class GroupScanQrcodeJoinEvent(val groupId: Int, val inviterId: Int?, val inviteeId: Int, val isSuccess: Boolean)
