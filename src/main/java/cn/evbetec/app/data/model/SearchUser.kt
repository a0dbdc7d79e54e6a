/*
 * Holds a user's Id, NickName and HeadUrl, all declared non-null.
 */
package cn.evbetec.app.data.model

data class SearchUser(
    val Id: Int,
    val NickName: String,
    val HeadUrl: String,
)
