/*
 * Uploads the picked images to the server at the same time and hands the results to a callback on
 * the main thread. Each item is posted as a multipart form on the IO dispatcher, with the user's
 * token as a header. A successful reply becomes a small JSON string that holds the returned image
 * source and the item's width and height. A failed or rejected upload gives an empty string, and
 * an item without a path gives null. Both are dropped before the callback, so the callback may get
 * fewer entries than were picked.
 */
package cn.evbetec.app.ui.activity.chat

import android.util.Log
import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.biz.fd
import cn.evbetec.app.core.AppConfig
import cn.evbetec.app.signalr.send.ImageMessageUploadCallback
import cn.evbetec.app.signalr.send.UploadImageResult
import com.hjq.base.funs.jsonKtSerialization
import com.luck.picture.lib.entity.LocalMedia
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

suspend fun CoroutineScope.uploadImages(
    result: List<LocalMedia>,
    callback: ImageMessageUploadCallback
) {
    // Starts one async job per item on Dispatchers.IO, because uploadImage blocks inside
    // execute(). awaitAll returns the results in the same order as the input.
    val deferredList = result.map { item -> async (Dispatchers.IO) {
        uploadImage(item)
    } }

    // 等待所有协程完成
    val allResults = deferredList.awaitAll()
    // For example, with three picks where one upload fails and one has no path, the callback
    // receives a single-element list.
    val images = allResults.filterNotNull().filter { it.isNotEmpty() }
    // The callback runs on the main thread, so it can update views directly.
    withContext(Dispatchers.Main) {
        callback.onFinish(images)
    }

}

/**
 * Returns null only when item.path is null. It returns an empty string on an IOException, a
 * non-successful HTTP status, a missing body or a server code other than 0. Otherwise it returns
 * the JSON string.
 */
private suspend fun uploadImage(item: LocalMedia): String? {
    item.path?.let {
        val width = item.width
        val height = item.height
        val fileName = item.displayName

        // 使用压缩图片
        val compressPath = item.compressPath
        fd("Selected image: $compressPath")

        // The bytes sent come from compressPath; item.path only decides whether an upload is tried
        // at all.
        val file = File(compressPath)

        // 创建 multipart 请求
        val requestBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart(
                name = "file", // 使用 "file" 作为表单字段名
                filename = fileName, // 文件名
                body = RequestBody.create("image/jpeg".toMediaTypeOrNull(), file)
            )
            .build()

        // 创建请求
        val request = Request.Builder()
            .url(AppConfig.hostUrl + "/Home/UploadImage")
            .addHeader("AppToken", AppUserManager.token!!)
            .addHeader("Content-Type", "application/x-www-form-urlencoded")
            .post(requestBody)
            .build()

        val client = OkHttpClient()

        try {
            // 发送请求
            val response: Response = client.newCall(request).execute()
            return if (response.isSuccessful) {
                // 处理响应
                val resultJson = response.body?.string()
                resultJson?.let {
                    val result = jsonKtSerialization.decodeFromString<UploadImageResult>(it)
                    // On code 0 the result looks like {"url":"<src>","width":1080,"height":1920}.
                    // The width and height are the picked media's own values, not measured from
                    // the compressed file.
                    if (result.code == 0) { // 上传成功状态码
                        """
                            {"url":"${result.data.src}","width":$width,"height":$height}
                            """.trimIndent()
                    } else ""
                } ?: ""
            } else {
                ""
            }
        } catch (e: IOException) {
            // 处理异常
            Log.e("UploadError", "请求失败: ${e.message}")
            // Network failures are only logged here, and the empty result is filtered out by
            // uploadImages.
            return ""
        }
    }
    return null
}
