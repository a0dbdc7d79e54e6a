/*
 * Holds one image's id and its URL.
 */
package cn.evbetec.app.data.model

data class ImageItem(
    val Id: Int,
    val ImageUrl: String
)
