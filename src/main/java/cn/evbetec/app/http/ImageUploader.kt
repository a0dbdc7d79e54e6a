/*
 * Sends one image as a multipart form POST on the shared NetConfig client. uploadLocalMedia picks
 * a path and file name from a picked LocalMedia and passes them to uploadImageWithCustomParsing.
 * That method builds the file part from either a content URI or a plain file path and enqueues the
 * call.
 */
package cn.evbetec.app.http

import android.net.Uri

import com.luck.picture.lib.entity.LocalMedia

import java.io.File
import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

import zw.jsbridge.Bridger

/**
 * 图片上传：multipart 的 file 字段，回调在网络线程，成功时传原始响应文本
 */
object ImageUploader {

    fun uploadLocalMedia(
        media: LocalMedia,
        url: String,
        onSuccess: (String) -> Unit,
        onError: (Exception) -> Unit
    ) {
        // A non-empty compressed copy wins; an empty or null compressPath falls back to
        // availablePath.
        val path = media.compressPath?.takeIf { it.isNotEmpty() } ?: media.availablePath
        // Without a display name the path's last segment is used; a null path gives an empty name
        // here and then fails in the upload step.
        uploadImageWithCustomParsing(path, media.displayName ?: File(path ?: "").name, url, onSuccess, onError)
    }

    fun uploadImageWithCustomParsing(
        imagePath: String?,
        filename: String,
        url: String,
        onSuccess: (String) -> Unit,
        onError: (Exception) -> Unit
    ) {
        try {
            // Every upload is labelled image/jpeg, whatever the file holds.
            val type = "image/jpeg".toMediaType()
            // A null path throws here and ends in onError; content URIs are read fully into
            // memory, while file paths are streamed from disk.
            val fileBody: RequestBody = if (imagePath!!.startsWith("content://")) {
                Bridger.application.contentResolver.openInputStream(Uri.parse(imagePath))!!.use { it.readBytes() }.toRequestBody(type)
            } else {
                File(imagePath).asRequestBody(type)
            }
            val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", filename, fileBody)
                .build()
            val request = Request.Builder().url(url).post(body).build()
            NetConfig.globalOkHttpClient.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    onError(e)
                }

                override fun onResponse(call: Call, response: Response) {
                    response.use {
                        val text = it.body?.string() ?: ""
                        // Non-2xx responses go to onError with the status code and message, and
                        // the body text read above is dropped.
                        if (it.isSuccessful) onSuccess(text) else onError(IOException("HTTP ${it.code} ${it.message}"))
                    }
                }
            })
        } catch (e: Exception) {
            // Failures while building the request reach onError at once on the caller's thread,
            // not on a network thread.
            onError(e)
        }
    }
}
