/*
 * Serializable record holding a user's id, head image URL and nickname.
 */
package cn.evbetec.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class UserSearch(
    val Id: Int,
    val HeadUrl: String,
    val NickName: String

)
