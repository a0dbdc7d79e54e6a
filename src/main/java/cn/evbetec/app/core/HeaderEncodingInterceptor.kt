/*
 * An OkHttp interceptor that rewrites header values containing CJK ideographs into URL-encoded
 * UTF-8 before the request proceeds. Other headers are forwarded unchanged.
 */
package cn.evbetec.app.core

import cn.evbetec.app.biz.fd
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Response
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

class HeaderEncodingInterceptor : Interceptor {

    override fun intercept(chain: okhttp3.Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val requestBuilder = originalRequest.newBuilder()

        // 获取原始请求头
        val headers: Headers = originalRequest.headers
        fd("Headers : $headers")
        // The loop iterates the original headers, so edits to the builder do not affect it.
        for (i in 0 until headers.size) {
            val name = headers.name(i)
            val value = headers.value(i)
            fd("Header before encoding: $name = $value")
            if (containsChinese(value)) {
                fd("Encoding header: $name = $value")
                // 先移除原来的 header
                requestBuilder.removeHeader(name)
                // 添加编码后的 header
                requestBuilder.addHeader(name, encodeValue(value))
            }
        }

        return chain.proceed(requestBuilder.build())
    }

    // 检查字符串是否包含中文字符
    private fun containsChinese(value: String): Boolean {
        for (i in value.indices) {
            val c = value[i]
            // Only the CJK Unified Ideographs block triggers encoding; other non-ASCII characters
            // pass through as they are.
            if (c.code in 0x4E00..0x9FFF) { // 中文字符范围
                return true
            }
        }
        return false
    }

    // URL 编码方法
    private fun encodeValue(value: String): String {
        // Uses form encoding, so "a 中" becomes "a+%E4%B8%AD", with the space turned into a plus
        // sign.
        return URLEncoder.encode(value, StandardCharsets.UTF_8.toString())
    }
}
