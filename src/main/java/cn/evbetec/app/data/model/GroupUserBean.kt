/*
 * Models one group member, read from JSON through Gson and passed between Android components as a
 * Parcelable. writeToParcel and Creator.createFromParcel must handle the fields in the same order,
 * with a 0/1 flag before the nullable role and the nullable count. The role drives isOwner and
 * isAdmin, while block status is looked up in a repository singleton by group id and member id.
 */
package cn.evbetec.app.data.model

import android.os.Parcel
import android.os.Parcelable

import cn.evbetec.app.data.repository.IMGroupMemberBlockLogRepo

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Keep
data class GroupUserBean(
    val id: Int,
    var username: String? = null,
    val avatar: String? = null,
    var type: GroupUserAuthority? = GroupUserAuthority.Member,
    @SerializedName("OrderSellingCount")
    val orderSellingCount: Int? = null
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(username)
        dest.writeString(avatar)
        // Writes 1 followed by the role's enum name, or only 0 for a null role; the reader
        // rebuilds the role with valueOf on that name.
        dest.writeInt(type?.let { 1 } ?: 0)
        type?.let { dest.writeString(it.name) }
        // Example: a count of 5 writes 1 then 5, while a null count writes only 0.
        dest.writeInt(orderSellingCount?.let { 1 } ?: 0)
        orderSellingCount?.let { dest.writeInt(it) }
    }

    override fun describeContents(): Int = 0

    fun isBlocked(groupId: Int): Boolean {
        return IMGroupMemberBlockLogRepo.getInstance().isPlayerBlocked(
            groupId, id
        )
    }

    // 添加普通方法来判断是否是群主
    fun isOwner(): Boolean {
        return type == GroupUserAuthority.Owner
    }

    // 添加普通方法来判断是否是管理员
    fun isAdmin(): Boolean {
        return type == GroupUserAuthority.Admin
    }

    class Creator : Parcelable.Creator<GroupUserBean> {
        override fun createFromParcel(parcel: Parcel): GroupUserBean {
            // Arguments are evaluated left to right, so the reads happen in the same order that
            // writeToParcel wrote the fields.
            return GroupUserBean(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else GroupUserAuthority.valueOf(parcel.readString()!!),
                if (parcel.readInt() != 0) parcel.readInt() else null
            )
        }

        override fun newArray(size: Int): Array<GroupUserBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GroupUserBean> = Creator()
    }
}
