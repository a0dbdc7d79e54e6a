/*
 * Records one group invitation in the Room table imgroup_invite_log, covering who invited whom to
 * which group, when, and whether it was accepted and read. The same values travel as a Parcelable
 * and are written and read back in one fixed order. Equality uses the data-class default across
 * all fields.
 */
package cn.evbetec.app.data.entity

import android.os.Parcel
import android.os.Parcelable

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import androidx.annotation.Keep

@Entity(tableName = "imgroup_invite_log")
@Keep
data class IMGroupInviteLog(
    @PrimaryKey(autoGenerate = false) @ColumnInfo(name = "id") val id: Int = 0,
    @ColumnInfo(name = "player_id") val playerId: Int,
    @ColumnInfo(name = "friend_id") val friendId: Int,
    @ColumnInfo(name = "group_id") val groupId: Int,
    @ColumnInfo(name = "date") val date: Long = 0L,
    @ColumnInfo(name = "is_agree") val isAgree: Boolean = false,
    @ColumnInfo(name = "is_read") val isRead: Boolean = false
) : Parcelable {
    /**
     * Seven values go out in constructor order, with the two flags written as 1 or 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeInt(playerId)
        dest.writeInt(friendId)
        dest.writeInt(groupId)
        dest.writeLong(date)
        dest.writeInt(if (isAgree) 1 else 0)
        dest.writeInt(if (isRead) 1 else 0)

    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<IMGroupInviteLog> {
        override fun createFromParcel(parcel: Parcel): IMGroupInviteLog {
            // The arguments are positional, so the reads must follow the writer's order exactly;
            // swapping the playerId and friendId reads would silently reverse the invite.
            return IMGroupInviteLog(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readLong(),
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<IMGroupInviteLog?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IMGroupInviteLog> = Creator()
    }
}
