/*
 * Kotlinx-serializable user record holding Id, HeadUrl, NickName and an IsFriend flag.
 */
package cn.evbetec.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class UserSearchInviteCode(
    val Id: Int,
    val HeadUrl: String,
    val NickName: String,
    val IsFriend: Boolean
)
