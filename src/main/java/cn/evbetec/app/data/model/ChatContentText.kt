/*
 * Gson-mapped plain-text chat message carrying its type tag and text, parcelable for passing
 * between components.
 */
package cn.evbetec.app.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
/**
 * @param content 消息文本内容
 * @param msgType 消息类型
 */
data class ChatContentText(
    @SerializedName("msgType") val msgType: String,
    @SerializedName("content") val content: String,
): Parcelable
