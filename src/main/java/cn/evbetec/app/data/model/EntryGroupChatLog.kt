/*
 * Holds one group chat message and picks its list row type by comparing the sender's PlayerId with
 * the user who was signed in when this object was built.
 */
package cn.evbetec.app.data.model

import android.os.Parcelable
import cn.evbetec.app.biz.AppUserManager
import com.chad.library.adapter.base.entity.MultiItemEntity
import kotlinx.parcelize.Parcelize

@Parcelize
data class EntryGroupChatLog(
    val Id: Int,
    val CId: Int,
    val PlayerId: Int,
    val GroupId: Int,
    val Content: String,
    val CreateTime: String,
    var isSelected: Boolean = false
): MultiItemEntity, Parcelable {

    val mySelf: User? = AppUserManager.user

    // Messages sent by the current user go on the right, all others on the left.
    override val itemType: Int
        get() {
            // If no user is signed in, the message shows on the Left.
            return if (mySelf?.let {PlayerId == mySelf.id} ?: false) {
                Right
            } else {
                Left
            }
        }

    companion object {
        const val Left = 1
        const val Right = 2
    }
}
