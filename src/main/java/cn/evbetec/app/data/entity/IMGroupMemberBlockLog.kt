/*
 * Keeps one blocked member of a group as a row of the Room table imgroup_member_block_log, with
 * Room assigning the id, and lets it pass between components as a Parcelable. Equality and hashing
 * use only the group and player ids, so the generated id and the username and avatar never affect
 * set or map lookups. Username and avatar may be null and are parcelled as nullable strings.
 */
package cn.evbetec.app.data.entity

import android.os.Parcel
import android.os.Parcelable

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import androidx.annotation.Keep

@Entity(tableName = "imgroup_member_block_log")
@Keep
data class IMGroupMemberBlockLog(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id") val id: Int = 0,
    @ColumnInfo(name = "group_id") val groupId: Int,
    @ColumnInfo(name = "player_id") val playerId: Int,
    @ColumnInfo(name = "player_username") var username: String? = null,
    @ColumnInfo(name = "player_avatar") val avatar: String? = null
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeInt(groupId)
        dest.writeInt(playerId)
        dest.writeString(username)
        dest.writeString(avatar)

    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Example: group 2 and player 5 give 2 * 31 + 5 = 67; this stays consistent with equals
     * because both use only these two fields.
     */
    override fun hashCode(): Int {
        return groupId * 31 + playerId
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != IMGroupMemberBlockLog::class.java) return false

        other as IMGroupMemberBlockLog

        if (groupId != other.groupId) return false
        return playerId == other.playerId
    }

    class Creator : Parcelable.Creator<IMGroupMemberBlockLog> {
        override fun createFromParcel(parcel: Parcel): IMGroupMemberBlockLog {
            // The strings are read without assertion, so a null username or avatar written earlier
            // comes back as null.
            return IMGroupMemberBlockLog(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<IMGroupMemberBlockLog?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IMGroupMemberBlockLog> = Creator()
    }
}
