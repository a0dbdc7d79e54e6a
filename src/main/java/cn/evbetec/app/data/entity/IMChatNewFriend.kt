/*
 * Defines the Room row for one friend request in table imchat_new_friend, keyed by the
 * caller-supplied logId and indexed on (userId, nickname), with isAgree, isReject and isRead as
 * mutable status flags. The Parcel constructor, reached through CREATOR, reads back the eight
 * fields in the exact order writeToParcel writes them.
 */
package cn.evbetec.app.data.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "imchat_new_friend",
    indices = [
        Index(value = ["userId","nickname"])
    ]
)
data class IMChatNewFriend(

    @ColumnInfo(name = "logId")
    @PrimaryKey(autoGenerate = false)
    val logId: Int,

    @ColumnInfo(name = "isAgree")
    var isAgree: Boolean = false,

    @ColumnInfo(name = "isReject")
    var isReject: Boolean = false,

    @ColumnInfo(name = "userId")
    val userId: Int,

    @ColumnInfo(name = "remark")
    val remark: String,

    @ColumnInfo(name = "avatar")
    val avatar: String,

    @ColumnInfo(name = "nickname")
    val nickname: String,

    @ColumnInfo(name = "isRead")
    var isRead: Boolean = false,

): Parcelable {
    companion object CREATOR : Parcelable.Creator<IMChatNewFriend> {
        override fun createFromParcel(parcel: Parcel): IMChatNewFriend {
            return IMChatNewFriend(parcel)
        }

        override fun newArray(size: Int): Array<IMChatNewFriend?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * No defaults apply on this path, so all three flags are taken from the parcel, and a nonzero
     * int becomes true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0
    ) {
    }

    /**
     * The order here must match the Parcel constructor, because a Parcel identifies fields only by
     * position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(logId)
        parcel.writeInt(if (isAgree) 1 else 0)
        parcel.writeInt(if (isReject) 1 else 0)
        parcel.writeInt(userId)
        parcel.writeString(remark)
        parcel.writeString(avatar)
        parcel.writeString(nickname)
        parcel.writeInt(if (isRead) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Every field is compared, including the three mutable flags, so marking a request read makes
     * it unequal to a copy taken earlier.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as IMChatNewFriend

        if (logId != other.logId) return false
        if (isAgree != other.isAgree) return false
        if (isReject != other.isReject) return false
        if (userId != other.userId) return false
        if (remark != other.remark) return false
        if (avatar != other.avatar) return false
        if (nickname != other.nickname) return false

        return isRead == other.isRead
    }

    /**
     * Covers the same eight fields as equals, so toggling isAgree, isReject or isRead changes the
     * result.
     */
    override fun hashCode(): Int {
        var result = logId
        result = 31 * result + isAgree.hashCode()
        result = 31 * result + isReject.hashCode()
        result = 31 * result + userId
        result = 31 * result + remark.hashCode()
        result = 31 * result + avatar.hashCode()
        result = 31 * result + nickname.hashCode()
        result = 31 * result + isRead.hashCode()
        return result
    }
}
