/*
 * Configures the app's two HTTP stacks and the state they share. The first is the lazily built
 * globalOkHttpClient, which sends every request through HeaderInterceptor and then
 * LoggingInterceptor. The second is a separate client that initEasyHttp hands to EasyHttp; it has
 * neither interceptor and adds its headers per request through an IRequestInterceptor. Both
 * clients use the same in-memory cookieJar, keyed by host, the system default trust managers and
 * OkHttp's hostname verifier. setCookies reads that jar into AppUserManager.cookie, and
 * updateAppToken stores the token that both header paths read.
 */
package cn.evbetec.app.http

import android.app.Application
import android.os.Build
import android.provider.Settings
import android.util.Log

import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.biz.BizLogger
import cn.evbetec.app.biz.fd
import cn.evbetec.app.biz.fe
import cn.evbetec.app.core.AppConfig
import cn.evbetec.app.http.model.RequestHandler
import cn.evbetec.app.http.model.RequestServer

import com.hjq.http.EasyConfig
import com.hjq.http.config.IRequestInterceptor
import com.hjq.http.model.HttpHeaders
import com.hjq.http.model.HttpParams
import com.hjq.http.request.HttpRequest

import java.net.URL
import java.security.KeyStore
import java.security.SecureRandom
import java.util.Locale
import java.util.concurrent.TimeUnit

import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.internal.tls.OkHostnameVerifier

import zw.jsbridge.Bridger

object NetConfig {
    private val TAG = "XUEXUEXUE"
    /**
     * Read once, when NetConfig is first initialized.
     */
    val BASE_URL = AppConfig.hostUrl

    // The platform's trust managers: server certificates are checked against the system's trusted CAs
    private val trustManagers: Array<TrustManager> = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        .apply { init(null as KeyStore?) }.trustManagers

    /**
     * Built on first access only; every later access returns the same client, so its cookie jar
     * and interceptors are shared by all callers.
     */
    val globalOkHttpClient: OkHttpClient by lazy {
        buildOkHttpClient()
    }

    // 按 Host 保存 cookie
    private val cookieJar = object : CookieJar {
        // Maps a host name to that host's cookies; a host that has received no cookies has no
        // entry.
        private val cookieStore = hashMapOf<String, List<Cookie>>()

        // Example: stored [a=1, b=2] and a response that sets [b=3, c=4] give a=1 kept and b=2
        // dropped, so the result is [a=1, b=3, c=4].
        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
            // A cookie replaces the stored one of the same name; the others for the host stay
            cookieStore[url.host] = cookieStore[url.host].orEmpty().filter { old -> cookies.none { it.name == old.name } } + cookies
        }

        // Returns every stored cookie for the host, with no filtering by path, expiry or secure
        // flag; an unknown host gives an empty list.
        override fun loadForRequest(url: HttpUrl): List<Cookie> {
            return cookieStore[url.host] ?: arrayListOf()
        }

        fun getCookies(): HashMap<String, List<Cookie>> {
            return cookieStore
        }
    }

    /**
     * Returns the jar's own map, not a copy, so changes made through it alter what later requests
     * send.
     */
    fun getCookies(): HashMap<String, List<Cookie>> {
        return cookieJar.getCookies()
    }

    /**
     * HeaderInterceptor is added first, so the headers LoggingInterceptor prints already include
     * the ones it adds; connect, read and write each wait at most 10 seconds.
     */
    private fun buildOkHttpClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .cookieJar(cookieJar)
            .addInterceptor(HeaderInterceptor()) // 统一 Header
            .addInterceptor(LoggingInterceptor())
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .sslSocketFactory(createSSLSocketFactory(), trustManagers[0] as X509TrustManager)
            .hostnameVerifier(OkHostnameVerifier)
            .build()
    }

    /**
     * Uses the same trust managers that are passed alongside it to the builder, so the socket
     * factory and OkHttp check certificates the same way; no key managers are given, so no client
     * certificate is offered.
     */
    private fun createSSLSocketFactory(): SSLSocketFactory {
        val sslContext = SSLContext.getInstance("TLS")
        sslContext.init(null, trustManagers, SecureRandom())
        return sslContext.socketFactory
    }

    /**
     * Lowercases Build.MANUFACTURER with Locale.ROOT so the match does not depend on the device
     * language, then checks the branches by substring from top to bottom; a manufacturer that
     * matches none yields an empty string, which is still sent as osName.
     */
    fun getPhoneBrand(): String {
        val brand = Build.MANUFACTURER.lowercase(Locale.ROOT)
        return when {
            brand.contains("huawei") || brand.contains("honor") -> {
                "HW"
            }

            brand.contains("xiaomi") || brand.contains("redmi") -> {
                "XM"
            }

            brand.contains("oppo") || brand.contains("realme") || brand.contains("oneplus") -> {
                "OP"
            }

            brand.contains("vivo") || brand.contains("iqoo") -> {
                "VV"
            }

            else -> {
                ""
            }
        }
    }

    /**
     * This client shares cookieJar and the TLS setup with globalOkHttpClient but not its
     * interceptors; headers come from the IRequestInterceptor below, and a failed request is
     * retried once.
     */
    fun initEasyHttp(application: Application) {
        EasyConfig.with(
            OkHttpClient.Builder()
                .cookieJar(cookieJar)
                .sslSocketFactory(createSSLSocketFactory(), trustManagers[0] as X509TrustManager)
                .hostnameVerifier(OkHostnameVerifier)
                .build()
        )
            .setLogStrategy(NoLogStrategy()) // 自定义日志打印拦截器
            .setLogEnabled(AppConfig.isLogPrinting) // 设置调试模式（true：打印 log）
            .setLogTag(TAG)
            .setServer(RequestServer()) // 设置服务器配置
            .setHandler(RequestHandler(application)) // 设置请求处理策略
            .setRetryCount(1) // 设置请求失败重试次数
            .setInterceptor(object : IRequestInterceptor {
                override fun interceptArguments(
                    httpRequest: HttpRequest<*>,
                    params: HttpParams,
                    headers: HttpHeaders
                ) {
                    // AppToken is sent only while a token exists, whereas HeaderInterceptor sends
                    // an empty value when none is stored.
                    if (AppUserManager.hasToken()) {
                        headers.put(
                            "AppToken",
                            AppUserManager.token
                        )
                    }
                    // The device ID is added only after the privacy policy has been agreed, and it
                    // is read again for each request.
                    if (AppUserManager.isPrivacyPolicyAgreed) {
                        headers.put(
                            "AndroidId",
                            Settings.Secure.getString(application.contentResolver, Settings.Secure.ANDROID_ID)
                        )
                    }
                    headers.put("platform", "android")
                    headers.put("Content-Type", "application/x-www-form-urlencoded")
                    headers.put("PackageName", AppConfig.packageName)
                    headers.put("PackageVersion", AppConfig.versionName)
                    headers.put("PackageVersionCode", AppConfig.versionCode.toString())
                    // The channel name and number are looked up on every request, not cached.
                    headers.put("PackageChannel", Bridger.getPackageChannel().name)
                    headers.put("PackageSubName", Bridger.getPackageChannel().num)
                    headers.put(
                        "osName",
                        getPhoneBrand(),
                    )
                }
            })
            .into()
    }

    /**
     * Example: cookies a=1 and b=2 stored for the URL's host give "a=1;b=2;"; a host with no
     * cookies gives an empty string, which still overwrites AppUserManager.cookie.
     */
    fun setCookies(url: URL) {
        // 获取所有 cookie 并更新 wsCookie
        val cookieStringBuilder = StringBuilder()
        getCookies()[url.toString().toHttpUrl().host]?.forEach { cookie ->
            cookieStringBuilder.append("${cookie.name}=${cookie.value};")
        }
        AppUserManager.cookie = cookieStringBuilder.toString()
        BizLogger.logDebug("wsCookie: ", AppUserManager.cookie)
    }

    /**
     * A null or empty token returns early and changes nothing. Otherwise the token becomes a
     * global EasyHttp parameter and is also stored in AppUserManager, along with the user ID.
     */
    fun updateAppToken(token: String?, userId: Int?) {
        if (token.isNullOrEmpty()) {
            fe("token is null or empty")
            return
        }
        EasyConfig.getInstance()
            .addParam("AppToken", token)
        AppUserManager.token = token
        AppUserManager.setUserId(userId)
        fd("updateAppToken: ***,userId: $userId")
    }


    // 自定义拦截器统一设置请求头
    class HeaderInterceptor : Interceptor {
        /**
         * AppToken is always attached here, as an empty value when no token is stored.
         */
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request().newBuilder()
                .addHeader("AppToken", AppUserManager.token ?: "") // 根据需求动态获取
                .addHeader("platform", "android")
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("PackageName", AppConfig.packageName)
                .addHeader("PackageVersion", AppConfig.versionName)
                .addHeader("PackageVersionCode", AppConfig.versionCode.toString())
                .addHeader("PackageChannel", Bridger.getPackageChannel().name)
                .addHeader("PackageSubName", Bridger.getPackageChannel().num)
                .addHeader("osName", getPhoneBrand())
                .build()
            return chain.proceed(request)
        }
    }

    // 自定义日志拦截器（仅在开启日志打印时输出日志）
    class LoggingInterceptor : Interceptor {
        /**
         * The timer wraps chain.proceed, so durationMs covers the rest of the chain and the round
         * trip, but not the body read below.
         */
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()

            // 记录请求开始时间
            val startTime = System.nanoTime()

            // 判断是否开启日志打印，决定是否打印完整日志
            val isDebug = AppConfig.isLogPrinting

            if (isDebug) {
                // 打印请求信息
                Log.d(TAG, "Request URL: ${request.url}")
                Log.d(TAG, "Request Method: ${request.method}")
                Log.d(TAG, "Request Headers: ${request.headers}")

                // 打印请求体信息
                request.body?.let { requestBody ->
                    Log.d(TAG, "Request Body: ${requestBody}")
                }
            }

            // 继续处理请求
            val response: Response = chain.proceed(request)

            // 计算请求耗时
            val endTime = System.nanoTime()
            // Example: 1,234,567,890 ns elapsed gives 1234 ms, because toMillis truncates.
            val durationMs = TimeUnit.NANOSECONDS.toMillis(endTime - startTime)

            if (isDebug) {
                // 打印响应信息
                Log.d(TAG, "Response Code: ${response.code}")
                Log.d(TAG, "Response Duration: ${durationMs} ms")
            }

            // 读取响应体（复制响应体流）
            response.body?.let { body ->
                val contentLength = body.contentLength()
                // string() reads the whole body and closes it, so the response is rebuilt from the
                // buffered text with the original content type; otherwise later readers would get
                // a body that is already consumed. This happens even when logging is off.
                val responseBody = body.string()
                if (isDebug) {
                    // contentLength is the length the server declared, and it is -1 when none was
                    // sent.
                    Log.d(TAG, "Response Body (${contentLength} bytes): $responseBody")
                }

                // 重新构建响应体以便后续处理
                return response.newBuilder()
                    .body(responseBody.toResponseBody(body.contentType()))
                    .build()
            }

            // Reached only when the response has no body.
            return response
        }
    }
}
