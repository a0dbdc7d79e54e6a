// Stand-in for PictureSelector (io.github.lucksiege:pictureselector kotlin-v1, not served): copies a file or content uri.
package com.luck.picture.lib.utils

import android.content.Context
import android.net.Uri
import java.io.File
import java.io.FileInputStream
import java.io.IOException

object FileUtils {
    /** Copies source (a path or content uri) to the file at target; returns target, or null on failure. */
    @JvmStatic
    fun copyFile(context: Context, source: String, target: String): String? = try {
        val input = if (MediaUtils.isContent(source)) context.contentResolver.openInputStream(Uri.parse(source)) else FileInputStream(source)
        val out = File(target).apply { parentFile?.mkdirs() }
        input?.use { i -> out.outputStream().use { i.copyTo(it) } }?.let { target }
    } catch (e: IOException) {
        null
    } catch (e: SecurityException) {
        null
    }
}
