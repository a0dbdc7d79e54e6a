/*
 * Gson-mapped message holding optional text and an optional list of pictures.
 */
package cn.evbetec.app.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class ChatContentMultiplePictures(
    @SerializedName("msgType") val msgType: String,
    @SerializedName("content") val content: String?=null,
    @SerializedName("imgs") val imgs: List<ChatContentPicture>?=null
) : Parcelable {
    /**
     * Null when imgs is null; otherwise one resolved URL per picture, in order.
     */
    val fullImageUrls:List<String>?
        get() = imgs?.map { it.fullImageUrl }
}
