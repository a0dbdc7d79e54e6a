/*
 * Pairs a title string with a list of group users.
 */
package cn.evbetec.app.data.model

data class GroupSection(
    val title: String,
    val data: List<GroupUserBean>
)
