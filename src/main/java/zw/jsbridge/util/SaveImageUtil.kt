/*
 * Downloads an image from a URL and stores it in the shared media store so it shows up in the
 * gallery. saveImgToLocalPhoto has Glide fetch the URL into a cached file. On success it hands
 * that file to savePicture, which decodes it, inserts a row under DCIM and writes JPEG bytes into
 * it. Results are shown as short toasts and passed to the caller's callbacks: the new media Uri on
 * success, or a Uri for whatever failed. copyFile and saveToPictures are a separate route that
 * copies a file by path into the public Pictures folder.
 */
package zw.jsbridge.util

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.widget.Toast
import androidx.core.net.toUri
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * Copies in 1024-byte chunks. Returns false when the source is missing or any step throws. An
 * existing destination is truncated by FileOutputStream, not appended to.
 */
fun copyFile(srcPath: String, destPath: String): Boolean {
    try {
        val srcFile = File(srcPath)
        val destFile = File(destPath)
        if (!srcFile.exists()) {
            return false
        }
        if (!destFile.exists()) {
            destFile.createNewFile()
        }

        val source = FileInputStream(srcFile)
        val destination = FileOutputStream(destFile)
        val buffer = ByteArray(1024)
        var bytesRead: Int
        // The also block keeps each read count so only real bytes are written; for example, a
        // 2,348-byte file is written as 1024, 1024 and 300 bytes before read returns -1.
        while (source.read(buffer).also { bytesRead = it } != -1) {
            destination.write(buffer, 0, bytesRead)
        }
        source.close()
        destination.close()
        return true
    } catch (e: Exception) {
        e.printStackTrace()
        return false
    }
}




internal fun saveImgToLocalPhoto(
    context: Context,
    url: String,
    successBlock: (Uri) -> Unit = {},
    failBlock: (Uri) -> Unit = {}
) {

    // downloadOnly makes the request yield the downloaded file rather than a decoded image, and
    // preload runs it without any view target.
    Glide.with(context)
        .downloadOnly()
        .load(url)
        .listener(object : RequestListener<File> {

            override fun onResourceReady(
                resource: File,
                model: Any,
                target: Target<File>,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {

                // 获取图片类型
                val imageType = url.substringAfterLast(".").ifBlank { "jpeg" }

                Toast.makeText(context, "下载成功", Toast.LENGTH_SHORT).show()
                savePicture(context, resource, imageType, successBlock, failBlock)
                // Returning false lets Glide go on to deliver the file to its target as usual.
                return false
            }

            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<File>,
                isFirstResource: Boolean
            ): Boolean {
                Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show()
                failBlock.invoke(url.toUri())
                return false
            }
        })
        .preload()
}


private fun saveToPictures(context: Context, srcPath: String, imageType: String) {
    val file = File(
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath,
        "content_${System.currentTimeMillis()}.${imageType}"
    )
    if (copyFile(srcPath, file.absolutePath)) {
        context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://${file.absolutePath}")))
        Toast.makeText(context, "图片保存到相册成功", Toast.LENGTH_SHORT).show()
    } else {
        Toast.makeText(context, "图片保存到相册失败", Toast.LENGTH_SHORT).show()
    }

}




/**
 * A null file fails with Uri.EMPTY. A file that BitmapFactory cannot decode gets no media row and
 * fails with its own file Uri.
 */
internal fun savePicture(
    context: Context,
    file: File?,
    imageType: String,
    successBlock: (Uri) -> Unit = {},
    failBlock: (Uri) -> Unit = {}) {
    if (file != null){
        val contentValues = ContentValues()
        val imageBitmap = BitmapFactory.decodeFile(file.absolutePath)
        contentValues.apply{
            put(MediaStore.MediaColumns.DISPLAY_NAME, "content_${System.currentTimeMillis()}.${imageType}") // 显示名称
            put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg") // 根据实际情况设置mime类型
            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM) // 指定保存到DCIM
        }
        val imageUri = if (imageBitmap != null) context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues) else null
        if (imageUri != null) {
            val outputStream = context.contentResolver.openOutputStream(imageUri)
            if (outputStream != null) {
                // The bitmap is always re-encoded as JPEG at quality 100, matching the MIME type
                // above. The display name's extension still follows imageType.
                imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                outputStream.close()
            }
            // 通知媒体库更新
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri)
            context.sendBroadcast(intent)
            Toast.makeText(context, "图片保存到相册成功", Toast.LENGTH_SHORT).show()
            successBlock.invoke(imageUri)
        }else{
            failBlock.invoke(Uri.fromFile(file))
        }
    }else{
        failBlock.invoke(Uri.EMPTY)
    }
}
