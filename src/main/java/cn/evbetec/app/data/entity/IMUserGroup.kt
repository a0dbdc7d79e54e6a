/*
 * Room entity for the imuser_group table, indexed on groupname and Parcelable; equality and
 * hashing compare id, sort and groupname together.
 */
package cn.evbetec.app.data.entity

import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import kotlinx.parcelize.Parcelize

@Parcelize
@Entity(tableName = "imuser_group",
    indices = [Index(value = ["groupname"])])
/**
 * The id is never generated by Room, so callers must supply it.
 */
data class IMUserGroup(
    @PrimaryKey(autoGenerate = false)
    val id: Int = 0,
    @ColumnInfo(name = "sort") val sort: Int,
    @ColumnInfo(name = "groupname") val groupname: String,
):Parcelable{

    // Only instances of exactly this class compare equal
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as IMUserGroup

        if (id != other.id) return false
        if (sort != other.sort) return false
        if (groupname != other.groupname) return false

        return true
    }

    override fun hashCode(): Int {
        // Mixes fields in order with multiplier 31: id 1 and sort 2 give 31*1+2 = 33, then 33*31
        // plus the name's hash.
        var result = id
        result = 31 * result + sort
        result = 31 * result + groupname.hashCode()
        return result
    }
}
