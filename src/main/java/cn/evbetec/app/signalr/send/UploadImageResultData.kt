/*
 * Nested upload reply data; src defaults to empty when the key is absent.
 */
package cn.evbetec.app.signalr.send

import kotlinx.serialization.Serializable

@Serializable
data class UploadImageResultData(
    var src: String = ""
)
