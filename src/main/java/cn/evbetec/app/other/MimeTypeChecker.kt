/*
 * Returns true only for non-null MIME types that start with image/.
 */
package cn.evbetec.app.other

object MimeTypeChecker {

    fun isImageMimeType(mimeType: String?): Boolean {
        return mimeType?.startsWith("image/") ?: false
    }
}
