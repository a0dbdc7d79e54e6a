// Stand-in for PictureSelector (io.github.lucksiege:pictureselector kotlin-v1, not served): one picked file.
package com.luck.picture.lib.entity

class LocalMedia {
    var path: String? = null
    var mimeType: String? = null
    var sandboxPath: String? = null
    var compressPath: String? = null
    var cutPath: String? = null
    var displayName: String? = null
    var size: Long = 0
    var width: Int = 0
    var height: Int = 0
    var isCrop: Boolean = false
    var isCompress: Boolean = false

    /** The best file to use: cropped, then compressed, then the sandbox copy, then the original. */
    val availablePath: String?
        get() = cutPath ?: compressPath ?: sandboxPath ?: path

    override fun toString() = "LocalMedia(path=$path, mimeType=$mimeType, size=$size, availablePath=$availablePath)"
}
