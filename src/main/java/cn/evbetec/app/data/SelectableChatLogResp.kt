/*
 * Pairs a chat log entry with a mutable selection flag that can be parcelled between components.
 */
package cn.evbetec.app.data

import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class SelectableChatLogResp(
    val chatLogResp: ChatLogResp,
    var isSelected: Boolean = false,
) : MultiItemEntity, Parcelable {

    /**
     * Reuses the wrapped entry's type, so multi-item adapters pick the same view type as the plain
     * entry.
     */
    override val itemType: Int
        get() = chatLogResp.itemType
}
