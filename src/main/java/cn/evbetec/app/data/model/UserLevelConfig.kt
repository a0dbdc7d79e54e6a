package cn.evbetec.app.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the parcel code from these constructor properties, so every field is written
 * and restored; each is a non-null Int.
 */
@Parcelize
data class UserLevelConfig(
    val Level: Int, // 等级
    val Experience: Int,// 升级经验
    val KeepExperience: Int, // 保持等级经验（天）
    val ArticleExperience: Int, // 发文章
    val SignExperience: Int, // 个性签名更改
    val FriendExperience: Int, // 双向关注
    val FriendConsumeExperience: Int, // 关注（消耗）经验
    val AdminId: Int, // 管理员
    val UpgradeMoney: Int, // 升级费用（雪币）
    val FriendMoney: Int, // 双向关注
    val ArticleMoney: Int, // 发文章
    val SignMoney: Int, // 个性签名更改
    val MonthMoney: Int, // 月度成就
    val BirthdayMoney: Int, // 生日快乐
    val RankingMoney: Int, // 雪币排行榜
    val Id: Int,
) : Parcelable
