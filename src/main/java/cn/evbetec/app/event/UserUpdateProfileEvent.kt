/*
 * Carries a user id and the new nickname; the data class gives value equality and copy().
 */
package cn.evbetec.app.event

data class UserUpdateProfileEvent(val userId: Int, val newNickname: String)
