/*
 * Gson-mapped image message with its pixel size, parcelable for passing between screens.
 */
package cn.evbetec.app.data.model

import android.os.Parcelable
import cn.evbetec.app.core.AppConfig
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class ChatContentImage(
    @SerializedName("msgType") val msgType: String,
    @SerializedName("url") val url: String,
    @SerializedName("width")  val width: Int, //图片的宽度
    @SerializedName("height") val height: Int, //图片的高度
) : Parcelable {
    /**
     * Relative paths get AppConfig.hostUrl prepended; any url starting with http, including https,
     * is returned unchanged.
     */
    val  fullImageUrl: String
        get() = if(url.startsWith("http")) url else AppConfig.hostUrl + url
}
