/*
 * Models an image upload reply; every field has a default, so missing keys still decode.
 */
package cn.evbetec.app.signalr.send

import kotlinx.serialization.Serializable

@Serializable
data class UploadImageResult(
    var code: Int = -1,
    var data: UploadImageResultData = UploadImageResultData(),
    var msg: String = "",
    var type: String = ""
)
