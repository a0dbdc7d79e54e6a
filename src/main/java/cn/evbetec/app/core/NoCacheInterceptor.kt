package cn.evbetec.app.core

import okhttp3.Interceptor
import okhttp3.Response

/** Asks every server and cache on the way for a fresh copy of the remote config. */
class NoCacheInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("Cache-Control", "no-cache").header("Pragma", "no-cache").build())
}
