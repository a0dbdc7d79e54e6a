/*
 * Stores one record of a member being kicked out of a group as a Room row in
 * imgroup_member_kickout_log. The row holds the admin's and the player's id, name and avatar.
 * Being Parcelable, a log can also be flattened into a Parcel and rebuilt from it. writeToParcel
 * and CREATOR.createFromParcel must keep exactly the same field order, because the fields are read
 * back by position with no names.
 */
package cn.evbetec.app.data.entity

import android.os.Parcel
import android.os.Parcelable

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import androidx.annotation.Keep

@Keep
@Entity(tableName = "imgroup_member_kickout_log")
data class IMGroupMemberKickoutLog(
  @PrimaryKey(autoGenerate = true)
  @ColumnInfo(name = "id")
  val id: Int = 0,
  @ColumnInfo(name = "date")
  val date: Long = 0,
  @ColumnInfo(name = "group_id")
  val groupId: Int,
  @ColumnInfo(name = "admin_id")
  val adminId: Int,
  @ColumnInfo(name = "admin_username")
  var adminUsername: String? = null,
  @ColumnInfo(name = "admin_avatar")
  val adminAvatar: String? = null,
  @ColumnInfo(name = "player_id")
  val playerId: Int,
  @ColumnInfo(name = "player_username")
  var playerUsername: String? = null,
  @ColumnInfo(name = "player_avatar")
  val playerAvatar: String? = null
): Parcelable {
  /**
   * Writes id, date, groupId, adminId, the admin's name and avatar, then playerId and the player's
   * name and avatar; createFromParcel reads them back in this order.
   */
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeInt(id)
    dest.writeLong(date)
    dest.writeInt(groupId)
    dest.writeInt(adminId)
    dest.writeString(adminUsername)
    dest.writeString(adminAvatar)
    dest.writeInt(playerId)
    dest.writeString(playerUsername)
    dest.writeString(playerAvatar)
  }

  companion object CREATOR : Parcelable.Creator<IMGroupMemberKickoutLog> {
    override fun createFromParcel(parcel: Parcel): IMGroupMemberKickoutLog {
      // Arguments go to the constructor by position, so swapping two readInt calls would silently
      // exchange, for example, adminId and playerId without any error.
      return IMGroupMemberKickoutLog(
        parcel.readInt(),
        parcel.readLong(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString()
      )
    }

    override fun newArray(size: Int): Array<IMGroupMemberKickoutLog?> {
      return arrayOfNulls(size)
    }
  }

  override fun describeContents(): Int {
    return 0
  }
}
