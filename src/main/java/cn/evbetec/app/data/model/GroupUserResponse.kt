/*
 * Wraps a list of group members returned by a response.
 */
package cn.evbetec.app.data.model

data class GroupUserResponse(
    val list: List<GroupUserBean>
)
