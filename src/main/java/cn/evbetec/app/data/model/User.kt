/*
 * Holds a user's profile: Gson fills it from JSON, where the SerializedName annotations map keys
 * such as "Id" or "HeadUrl" to lower-case properties, and Android passes it between components as
 * a Parcelable. writeToParcel flattens every property into the parcel in a fixed order.
 * Creator.createFromParcel reads the same sequence back by position only, so the two methods must
 * change together. Booleans travel as 1/0 ints, lists as a count followed by their elements, and
 * the nested UserAgent and UserVip objects are written inline.
 */
package cn.evbetec.app.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import cn.evbetec.app.core.AppConfig
import kotlinx.parcelize.parcelableCreator

/**
 * 用户信息
 */
data class User(
    val AddFriendType: String,
    val AgentId: Int,
    val Agent: UserAgent,
    val AvgScore: Int = 0,
    val ArticleCount: Int,
    val CanVideo: Boolean,
    val CanSelling: Boolean = false,
    @SerializedName("Code") val code: String,
    val DateArticle: Boolean,
    val DateSign: Boolean,
    val DisableOrder: Boolean,
    val DisableFollow: Boolean = false,
    val Experience: Int,
    val FansCount: Int,
    val FollowCount: Int,
    val GoodCount: Int,
    @SerializedName("HeadUrl") var headUrl: String,
    @SerializedName("Id") val id: Int,
    @SerializedName("IdCard") val idCard: String,
    val IsSale: Boolean,
    val LotteryVip: List<UserVip>,
    val Level: Int,
    @SerializedName("Mobile") val mobile: String,
    @SerializedName("NickName") var nickName: String,
    val NotJoin: Boolean,
    val NotOrder: Boolean,
    val NotPay: Boolean,
    @SerializedName("PlayerApi") val playerApi: String,
    @SerializedName("RealName") val realName: String,
    val Reconnected: String,
    val RefuseSaleTicket: Boolean = false,
    val Sell: List<Int>,
    val SellRate: Int,
    val Vip: List<UserVip>,
    @SerializedName("UserName") val userName: String
) : Parcelable {

    /**
     * headUrl is appended as is, so any separator between host and path has to come from one of
     * the two parts.
     */
    fun avatarUrl(): String {
        return AppConfig.hostUrl + headUrl
    }

    /**
     * True when either realName or idCard is empty, e.g. realName "" with a filled idCard still
     * needs auth; whitespace-only values count as filled.
     */
    fun needAuth() = realName.isEmpty() || idCard.isEmpty()

    /**
     * This sequence is the wire format; inserting, removing or reordering a write shifts every
     * later read in Creator and corrupts the rebuilt User.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(AddFriendType)
            writeInt(AgentId)
            // Written inline with no class name or null marker, so the reader must call the
            // UserAgent creator directly at this exact position.
            Agent.writeToParcel(dest, flags)
            writeInt(AvgScore)
            writeInt(ArticleCount)
            // Booleans become 1 or 0; the reader treats any nonzero int as true.
            writeInt(if (CanVideo) 1 else 0)
            writeInt(if (CanSelling) 1 else 0)
            writeString(code)
            writeInt(if (DateArticle) 1 else 0)
            writeInt(if (DateSign) 1 else 0)
            writeInt(if (DisableOrder) 1 else 0)
            writeInt(if (DisableFollow) 1 else 0)
            writeInt(Experience)
            writeInt(FansCount)
            writeInt(FollowCount)
            writeInt(GoodCount)
            writeString(headUrl)
            writeInt(id)
            writeString(idCard)
            writeInt(if (IsSale) 1 else 0)
            // The count goes first so the reader knows how many UserVip blocks follow, e.g. two
            // entries give 2 and then two inline blocks.
            writeInt(LotteryVip.size)
            LotteryVip.forEach { it.writeToParcel(dest, flags) }
            writeInt(Level)
            writeString(mobile)
            writeString(nickName)
            writeInt(if (NotJoin) 1 else 0)
            writeInt(if (NotOrder) 1 else 0)
            writeInt(if (NotPay) 1 else 0)
            writeString(playerApi)
            writeString(realName)
            writeString(Reconnected)
            writeInt(if (RefuseSaleTicket) 1 else 0)
            writeInt(Sell.size)
            // Each Sell value is a plain int after the count, with no per-element marker.
            Sell.forEach { writeInt(it) }
            writeInt(SellRate)
            writeInt(Vip.size)
            Vip.forEach { it.writeToParcel(dest, flags) }
            writeString(userName)
        }
    }

    /**
     * 0 means the parcel carries no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<User> {
        override fun createFromParcel(source: Parcel): User {
            // Arguments are positional in constructor order and match the writes one for one; even
            // defaulted fields like AvgScore are read because they are always written. Each
            // readString()!! relies on the writer never storing a null string, which holds because
            // every String property is non-null.
            return User(
                source.readString()!!,
                source.readInt(),
                parcelableCreator<UserAgent>().createFromParcel(source),
                source.readInt(),
                source.readInt(),
                source.readInt() != 0,
                source.readInt() != 0,
                source.readString()!!,
                source.readInt() != 0,
                source.readInt() != 0,
                source.readInt() != 0,
                source.readInt() != 0,
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readString()!!,
                source.readInt(),
                source.readString()!!,
                source.readInt() != 0,
                source.readInt().let { size ->
                    ArrayList<UserVip>(size).also { list ->
                        for (i in 0 until size) {
                            // Each call consumes exactly what UserVip.writeToParcel produced,
                            // leaving the cursor at Level.
                            list.add(UserVip.CREATOR.createFromParcel(source))
                        }
                    }
                },
                source.readInt(),
                source.readString()!!,
                source.readString()!!,
                source.readInt() != 0,
                source.readInt() != 0,
                source.readInt() != 0,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readInt() != 0,
                source.readInt().let { size ->
                    ArrayList<Int>(size).also { list ->
                        for (i in 0 until size) {
                            // Reads back the Sell ints in their original order.
                            list.add(source.readInt())
                        }
                    }
                },
                source.readInt(),
                source.readInt().let { size ->
                    ArrayList<UserVip>(size).also { list ->
                        for (i in 0 until size) {
                            // Vip is read just before userName, mirroring the writer's tail.
                            list.add(UserVip.CREATOR.createFromParcel(source))
                        }
                    }
                },
                source.readString()!!
            )
        }

        override fun newArray(size: Int): Array<User?> {
            // Slots start null and are filled by the framework when it unparcels an array of
            // users.
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Exposes CREATOR as a static Java field, which is where Android's Parcel looks up a
         * Parcelable's creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<User> = Creator()
    }
}
