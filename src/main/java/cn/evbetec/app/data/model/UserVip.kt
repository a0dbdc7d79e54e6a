/*
 * Holds a user's VIP data and makes it Parcelable so it can be passed through Android Bundles and
 * Intents. A Parcel is read by position, so the secondary constructor and writeToParcel must
 * handle all thirteen fields in the same order and with the same types. CREATOR rebuilds each
 * instance through that constructor.
 */
package cn.evbetec.app.data.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class UserVip(
    val CanUnlockCount: Int,
    val PlayerId: Int,
    val VipId: Int,
    val VipEndTime: String,
    val VipType: Int,
    val Level: Int,
    val Name: String,
    val Days: Int,
    val UnlockCount: Int,
    val Money: Int,
    val SrcMoney: Int,
    val Id: Int,
    val CreateTime: String
) : Parcelable {
    /**
     * Reads the fields back in exactly the order they were written. Each string is asserted
     * non-null, so a parcel holding a null string throws.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(CanUnlockCount)
        dest.writeInt(PlayerId)
        dest.writeInt(VipId)
        dest.writeString(VipEndTime)
        dest.writeInt(VipType)
        dest.writeInt(Level)
        dest.writeString(Name)
        dest.writeInt(Days)
        dest.writeInt(UnlockCount)
        dest.writeInt(Money)
        dest.writeInt(SrcMoney)
        dest.writeInt(Id)
        dest.writeString(CreateTime)
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks for this field by the name CREATOR when it unparcels a UserVip.
     */
    companion object CREATOR : Parcelable.Creator<UserVip> {
        override fun createFromParcel(parcel: Parcel): UserVip {
            return UserVip(parcel)
        }

        override fun newArray(size: Int): Array<UserVip?> {
            return arrayOfNulls(size)
        }
    }
}
