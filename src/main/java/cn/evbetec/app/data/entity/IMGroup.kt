/*
 * Stores one chat group as a row of the Room table imgroup, keyed by a group id that the caller
 * supplies and indexed by name, and carries it between Android components as a Parcelable.
 * Identity comes from the id alone, so two copies with different names or notices still compare
 * equal. The parcel writer and the Creator must keep the same field order.
 */
package cn.evbetec.app.data.entity

import android.os.Parcel
import android.os.Parcelable

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

import cn.evbetec.app.data.converter.ChatAddTypeConverter

import androidx.annotation.Keep

import zw.signalr.enums.ChatAddType

@Entity(tableName = "imgroup", indices = [Index("groupname")])
@Keep
data class IMGroup(
    @ColumnInfo(name = "group_id")
    @PrimaryKey(autoGenerate = false)
    val id: Int,
    @ColumnInfo(name = "nospeak")
    val nospeak: Boolean,
    @ColumnInfo(name = "groupname")
    val groupname: String,
    @ColumnInfo(name = "addtype")
    val addtype: String,
    @ColumnInfo(name = "avatar")
    val avatar: String,
    @ColumnInfo(name = "authority")
    val authority: String,
    @ColumnInfo(name = "notice")
    val notice: String
) :
    Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only id counts, which keeps hashing consistent with equals, so a group whose name or notice
     * has changed still lands in the same set or map bucket.
     */
    override fun hashCode(): Int =
        id

    // Groups are the same when their ids match.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != IMGroup::class.java) return false

        other as IMGroup

        return id == other.id
    }

    /**
     * Returns true only when addtype equals the string the converter produces for
     * ChatAddType.Disable; any other stored value gives false.
     */
    fun addDisable(): Boolean = addtype == ChatAddTypeConverter.fromChatAddType(ChatAddType.Disable)

    /**
     * The role checks compare authority exactly and case-sensitively, so at most one of the three
     * is true, and an unrecognised value leaves all three false.
     */
    fun isAdmin(): Boolean = authority == "Admin"

    fun isMember(): Boolean = authority == "Member"

    fun isOwner(): Boolean = authority == "Owner"

    /**
     * Parcel stores no field names, so this order must match createFromParcel argument by
     * argument; nospeak is written as 1 or 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeInt(if (nospeak) 1 else 0)
        dest.writeString(groupname)
        dest.writeString(addtype)
        dest.writeString(avatar)
        dest.writeString(authority)
        dest.writeString(notice)
    }

    class Creator : Parcelable.Creator<IMGroup> {
        override fun createFromParcel(parcel: Parcel): IMGroup {
            // Each string is asserted non-null, so a parcel that holds a null string throws
            // NullPointerException here.
            return IMGroup(
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<IMGroup?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IMGroup> = Creator()
    }
}
