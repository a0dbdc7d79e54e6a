/*
 * Retrofit service that fetches channel version configs as JSON, parsed into
 * ChannelVersionAppConfig, through suspend calls; the Dev method reads the same layout under
 * /channel/dev.
 */
package cn.evbetec.app.core;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The leading slash in each path makes Retrofit resolve it from the host root and drop any path in
 * the base URL. A changing t value gives each request a distinct URL, and no-cache asks caches to
 * revalidate.
 */
public interface OssApi {

    /**
     * 读取线上版本配置
     *
     * @param channelStr 渠道
     * @param versionStr 版本
     * @param timestamp  时间戳
     * @return 版本配置
     */
    @GET("/channel/{channelStr}/{launchId}/{versionStr}.json")
    @Headers("Cache-Control: no-cache")
    @Nullable
    Object getChannelVersionAppConfig(@Path("channelStr") @NotNull String channelStr, @Path("launchId") @NotNull String launchId, @Path("versionStr") @NotNull String versionStr, @Query("t") @NotNull String timestamp, @NotNull Continuation<? super Response<ChannelVersionAppConfig>> continuation);

    /**
     * Takes the same path parameters and response type as the method above; only the directory
     * differs.
     */
    @Headers("Cache-Control: no-cache")
    @GET("/channel/dev/{channelStr}/{launchId}/{versionStr}.json")
    @Nullable
    Object getChannelVersionAppConfigDev(@Path("channelStr") @NotNull String channelStr, @Path("launchId") @NotNull String launchId, @Path("versionStr") @NotNull String versionStr, @Query("t") @NotNull String timestamp, @NotNull Continuation<? super Response<ChannelVersionAppConfig>> continuation);
}
