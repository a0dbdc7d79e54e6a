/*
 * Holds one user's Id, NickName, HeadUrl, several counts and an IsFollow flag, all as immutable
 * non-null properties.
 */
package cn.evbetec.app.data.model

data class UserDetail(
    val Id:Int,
    val NickName: String,
    val HeadUrl: String,
    val FansCount:Int,
    val FollowCount:Int,
    val ArticleCount:Int,
    val GoodCount: Int,
    val IsFollow:Boolean,
    val OrderSellingCount:Int,
)
