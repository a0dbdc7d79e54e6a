/*
 * Retrofit service for two plain-text POST calls, each a suspend function that takes per-call
 * headers from the map and returns the raw, unparsed response body.
 */
package cn.evbetec.app.core;

import java.util.Map;

import kotlin.coroutines.Continuation;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Response;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface AppApi {

    /**
     * The relative path resolves against the Retrofit base URL, and the fixed Content-Type header
     * is sent along with the map's headers.
     */
    @POST("ip")
    @Headers("Content-Type: text/plain")
    @Nullable
    Object postIp(@HeaderMap @NotNull Map<String, String> map, @NotNull Continuation<? super Response<ResponseBody>> continuation);

    @POST("ip-black-list/query")
    @Headers("Content-Type: text/plain")
    @Nullable
    Object postIpBlackListQuery(@HeaderMap @NotNull Map<String, String> map, @NotNull Continuation<? super Response<ResponseBody>> continuation);
}
