/*
 * Stores one record of a player leaving a group as a Room row in imgroup_member_quit_log, together
 * with a read flag. The same object can pass through a Parcel via writeToParcel and CREATOR. These
 * two must agree on field order, which differs from the kickout log: here date comes after the
 * avatar.
 */
package cn.evbetec.app.data.entity

import android.os.Parcel
import android.os.Parcelable

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import androidx.annotation.Keep

@Keep
@Entity(tableName = "imgroup_member_quit_log")
data class IMGroupMemberQuitLog(
  @PrimaryKey(autoGenerate = false)
  @ColumnInfo(name = "id")
  val id: Int = 0,
  @ColumnInfo(name = "group_id")
  val groupId: Int,
  @ColumnInfo(name = "player_id")
  val playerId: Int,
  @ColumnInfo(name = "player_username")
  var username: String? = null,
  @ColumnInfo(name = "player_avatar")
  val avatar: String? = null,
  @ColumnInfo(name = "date")
  val date: Long = 0,
  @ColumnInfo(name = "is_read")
  val isRead: Boolean = false
): Parcelable {
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeInt(id)
    dest.writeInt(groupId)
    dest.writeInt(playerId)
    dest.writeString(username)
    dest.writeString(avatar)
    dest.writeLong(date)
    // The flag goes out as an Int, 1 for true and 0 for false.
    dest.writeInt(if (isRead) 1 else 0)
  }

  companion object CREATOR : Parcelable.Creator<IMGroupMemberQuitLog> {
    override fun createFromParcel(parcel: Parcel): IMGroupMemberQuitLog {
      return IMGroupMemberQuitLog(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readLong(),
        parcel.readInt() != 0
      )
    }

    override fun newArray(size: Int): Array<IMGroupMemberQuitLog?> {
      return arrayOfNulls(size)
    }
  }

  override fun describeContents(): Int {
    return 0
  }

}
