/*
 * Builds two Retrofit clients, one for the OSS bucket host and one for the app server API, which
 * share one OkHttpClient. Every layer is lazy: reading ossApi or appApi first creates its Retrofit
 * instance, which creates the shared client on first use. Nothing is built until one of the APIs
 * is first read. Both base URLs pass through HostSetting.apply, and both clients use Gson to
 * convert bodies.
 */
package cn.evbetec.app.core

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object OSSVersionController {
    private val loggingInterceptor = HttpLoggingInterceptor().apply {
        // BODY level logs full request and response bodies for every call made by either client.
        level = HttpLoggingInterceptor.Level.BODY
    }

    private fun createOkHttpClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .addInterceptor(NoCacheInterceptor())
            .addInterceptor(loggingInterceptor)
            .addInterceptor(HeaderEncodingInterceptor())
            .build()
    }

    private val okHttpClient by lazy {
        // 每次新建 OkHttpClient 都会分配新的连接池、线程池缓存、证书存储等，开销大，只初始化一次，后续复用
        createOkHttpClient()
    }

    private fun getOssApiService(): OssApi = instanceOss.create(OssApi::class.java)

    private fun getRetrofitOss(): Retrofit {
        return Retrofit.Builder()
            .client(okHttpClient)
            .baseUrl(HostSetting.apply("https://oss-bucket.example/"))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    private val instanceOss by lazy {
        // Retrofit 一般是全局配置，实例可以复用，只初始化一次
        getRetrofitOss()
    }
    val ossApi by lazy {
        // 只初始化一次
        getOssApiService()
    }


    private val instance by lazy {
        // Retrofit 一般是全局配置，实例可以复用，只初始化一次
        getRetrofit()
    }

    val appApi by lazy {
        // 只初始化一次
        appApi()
    }

    private fun getRetrofit(): Retrofit {
        return Retrofit.Builder()
            .client(okHttpClient)
            .baseUrl(HostSetting.apply("https://app-server.example/api/"))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    private fun appApi(): AppApi {
        return instance.create(AppApi::class.java)
    }

}
