// Stand-in for PictureSelector (io.github.lucksiege:pictureselector kotlin-v1, not served): mime-type and path checks.
package com.luck.picture.lib.utils

import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap

object MediaUtils {
    @JvmStatic fun hasMimeTypeOfImage(mimeType: String?) = mimeType?.startsWith("image") == true
    @JvmStatic fun hasMimeTypeOfVideo(mimeType: String?) = mimeType?.startsWith("video") == true
    @JvmStatic fun hasMimeTypeOfAudio(mimeType: String?) = mimeType?.startsWith("audio") == true
    @JvmStatic fun isContent(path: String?) = path?.startsWith("content://") == true
    @JvmStatic fun isUrlHasGif(path: String?) = path?.substringBefore('?')?.endsWith(".gif", true) == true

    /** The file extension of a path or content uri, or defaultPostfix when none is known. */
    @JvmStatic
    fun getPostfix(context: Context, path: String, defaultPostfix: String): String {
        val ext = if (isContent(path)) {
            context.contentResolver.getType(Uri.parse(path))?.let { MimeTypeMap.getSingleton().getExtensionFromMimeType(it) }
        } else {
            MimeTypeMap.getFileExtensionFromUrl(path)
        }
        return if (ext.isNullOrEmpty()) defaultPostfix else ext
    }
}
