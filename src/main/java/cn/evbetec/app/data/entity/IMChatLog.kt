/*
 * Defines the Room row for one chat message in table imchat_log and makes it Parcelable so it can
 * travel in a Bundle or Intent. Serialization works by position: writeToParcel emits the twelve
 * fields in a fixed order, and the Parcel constructor, which CREATOR calls, reads them back in
 * that same order. isBlocked passes group messages to IMGroupMemberBlockLogRepo, and equals and
 * hashCode are written by hand over ten of the fields.
 */
package cn.evbetec.app.data.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import cn.evbetec.app.data.repository.IMGroupMemberBlockLogRepo

/**
 * A composite index on fromid then id serves queries that filter by fromid alone or by fromid and
 * id together.
 */
@Entity(
    tableName = "imchat_log",
    indices = [
        Index(value = ["fromid","id"])
    ]
)
data class IMChatLog(
    @ColumnInfo(name = "cid",)
    @PrimaryKey(autoGenerate = false)
    val cid: Int = 0,

    @ColumnInfo(name = "system")
    val system: Boolean = false,

    @ColumnInfo(name = "type")
    val type: String = "",

    @ColumnInfo(name = "fromid")
    val fromid: Int = 0,

    @ColumnInfo(name = "id")
    val id: Int = 0,

    @ColumnInfo(name = "timestamp")
    val timestamp: Long = 0,

    @ColumnInfo(name = "mine")
    val mine: Boolean = false,

    @ColumnInfo(name = "content")
    val content: String = "",

    @ColumnInfo(name = "username")
    val username: String = "",

    @ColumnInfo(name = "avatar")
    val avatar: String = "",

    @ColumnInfo(name = "is_revoke")
    var isRevoke: Boolean = false,

    @ColumnInfo(name = "timestamp_revoke")
    val timestampRevoke: Long = 0,

): Parcelable {
    companion object CREATOR : Parcelable.Creator<IMChatLog> {
        override fun createFromParcel(parcel: Parcel): IMChatLog {
            return IMChatLog(parcel)
        }

        override fun newArray(size: Int): Array<IMChatLog?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Booleans come back as ints, where any nonzero value means true; each !! throws if a string
     * slot was written as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readLong(),
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readLong(),
    ) {
    }

    /**
     * Fields are told apart only by position, so adding or reordering one means changing the
     * Parcel constructor in step.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(cid)
        parcel.writeInt(if (system) 1 else 0)
        parcel.writeString(type)
        parcel.writeInt(fromid)
        parcel.writeInt(id)
        parcel.writeLong(timestamp)
        parcel.writeInt(if (mine) 1 else 0)
        parcel.writeString(content)
        parcel.writeString(username)
        parcel.writeString(avatar)
        parcel.writeInt(if (isRevoke) 1 else 0)
        parcel.writeLong(timestampRevoke)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only group messages that are not revoked can count as blocked; the repository gets the
     * message id first and the sender fromid second.
     */
    fun isBlocked(): Boolean {
        if (type != "group") {
            return false
        }
        if (isRevoke) {
            return false
        }
        return IMGroupMemberBlockLogRepo.getInstance().isPlayerBlocked(id, fromid)
    }

    // Revoke state is left out of equality and hashing
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as IMChatLog

        if (cid != other.cid) return false
        if (system != other.system) return false
        if (type != other.type) return false
        if (fromid != other.fromid) return false
        if (id != other.id) return false
        if (timestamp != other.timestamp) return false
        if (mine != other.mine) return false
        if (content != other.content) return false
        if (username != other.username) return false
        if (avatar != other.avatar) return false

        return true
    }

    /**
     * Folds in the same fields as equals, multiplying by 31 at each step; for example, cid 2 and
     * system false give 31*2 + 1237 = 1299 before type is added. Since isRevoke is left out,
     * flipping it keeps the hash unchanged.
     */
    override fun hashCode(): Int {
        var result = cid
        result = 31 * result + system.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + fromid
        result = 31 * result + id
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + mine.hashCode()
        result = 31 * result + content.hashCode()
        result = 31 * result + username.hashCode()
        result = 31 * result + avatar.hashCode()
        return result
    }

}
