/*
 * Stores a user's friend as a Room row in imuser_friend. Equality and hash use only the id, so
 * friends are matched by id alone. getName picks a display name, falling back from username to
 * nickname to a fixed placeholder. Parceling writes the six fields in constructor order, and
 * createFromParcel reads them back in that same order.
 */
package cn.evbetec.app.data.entity

import android.os.Parcel
import android.os.Parcelable

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

import androidx.annotation.Keep

/**
 * The index is composite and non-unique, so several friends may share the same username and
 * nickname.
 */
@Keep
@Entity(
  tableName = "imuser_friend",
  indices = [
    Index("username", "nickname", unique = false)
  ]
)
data class IMUserFriend(
  @PrimaryKey(autoGenerate = false)
  val id: Int = 0,
  @ColumnInfo(name = "imuser_group_id")
  val imuserGroupId: Int,
  @ColumnInfo(name = "username")
  val username: String,
  @ColumnInfo(name = "nickname")
  val nickname: String,
  @ColumnInfo(name = "avatar")
  val avatar: String,
  @ColumnInfo(name = "agentid")
  val agentid: Int
): Parcelable {
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeInt(id)
    dest.writeInt(imuserGroupId)
    dest.writeString(username)
    dest.writeString(nickname)
    dest.writeString(avatar)
    dest.writeInt(agentid)
  }

  override fun describeContents(): Int {
    return 0
  }

  /**
   * This overrides the data class's generated equals, so a copy() with a changed nickname or
   * avatar still equals the original.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as IMUserFriend

    return id == other.id
  }

  /**
   * Returning id keeps hashCode consistent with the id-only equals.
   */
  override fun hashCode(): Int {
    return id
  }

  /**
   * For example, username "" with nickname "Tom" returns "Tom"; if both are empty, the placeholder
   * literal is returned.
   */
  fun getName(): String {
    if (username.isNotEmpty()) return username
    if (nickname.isNotEmpty()) return nickname
    return "[未知用户]"
  }

  companion object CREATOR : Parcelable.Creator<IMUserFriend> {
    override fun createFromParcel(parcel: Parcel): IMUserFriend {
      return IMUserFriend(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt()
      )
    }

    override fun newArray(size: Int): Array<IMUserFriend?> {
      return arrayOfNulls(size)
    }
  }
}
