/*
 * One picture inside a multi-picture message, with its pixel size.
 */
package cn.evbetec.app.data.model

import android.os.Parcelable
import cn.evbetec.app.core.AppConfig
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class ChatContentPicture(
    @SerializedName("url") val url: String,
    @SerializedName("width") val width: Int, //图片的宽度
    @SerializedName("height") val height: Int, //图片的高度
) : Parcelable {
    /**
     * Urls starting with http pass through; others get AppConfig.hostUrl prepended.
     */
    val fullImageUrl: String
        get() = if(url.startsWith("http")) url else AppConfig.hostUrl + url
}
