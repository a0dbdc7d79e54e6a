/*
 * Sends form-encoded POST requests to AppConfig.hostUrl plus a relative path, using the client
 * taken from NetConfig.globalOkHttpClient. doPost builds the form from a parameter map, enqueues
 * the call, and hands the outcome to one of two lambdas. A reply whose status is not 2xx goes to
 * onFailure as an IOException carrying its code and message.
 */
package cn.evbetec.app.http

import cn.evbetec.app.core.AppConfig

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * 表单 POST 请求工具：发到 hostUrl + relativeUrl，回调在网络线程，成功时传原始响应文本
 */
object OkHttpHelper {

    /**
     * Resolved on first use, so NetConfig is read only when the first request is made.
     */
    private val client: OkHttpClient by lazy { createInstance() }

    // 与 EasyHttp 共用 cookie 与统一 Header
    @JvmStatic
    fun createInstance(): OkHttpClient = NetConfig.globalOkHttpClient

    fun doPost(
        relativeUrl: String,
        params: Map<String, Any?>,
        onSuccess: (String) -> Unit,
        onFailure: (Exception) -> Unit
    ) {
        val body = FormBody.Builder()
        // Null values are left out of the form rather than sent as the text "null"; any other
        // value goes through toString, so 5 becomes "5".
        params.forEach { (key, value) -> if (value != null) body.add(key, value.toString()) }
        val request = Request.Builder().url(AppConfig.hostUrl + relativeUrl).post(body.build()).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                onFailure(e)
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response even if a callback throws.
                response.use {
                    // A missing body is treated as empty text.
                    val text = it.body?.string() ?: ""
                    if (it.isSuccessful) onSuccess(text) else onFailure(IOException("HTTP ${it.code} ${it.message}"))
                }
            }
        })
    }
}
