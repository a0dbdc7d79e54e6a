package cn.evbetec.app.ui.activity.splash

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.config.AppBuildConfig
import cn.evbetec.app.biz.fd
import cn.evbetec.app.core.App
import cn.evbetec.app.core.BlackListResult
import cn.evbetec.app.core.ChannelVersionAppConfig
import cn.evbetec.app.core.OSSVersionController
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import zw.jsbridge.Bridger

/**
 * Loads the channel/version config (OSS) and the IP shield check, stores the config in
 * App.versionConfig and tells the splash screen where to go.
 */
class SplashViewModel : ViewModel() {

    private val _state = MutableStateFlow<SplashEvent?>(null)
    val state: StateFlow<SplashEvent?> = _state

    fun loadConfig(context: Context) {
        viewModelScope.launch {
            _state.value = SplashEvent.UpdateLoadingTextEvent("正在加载配置…")
            val config = try {
                withContext(Dispatchers.IO) { fetchConfig() }
            } catch (e: Exception) {
                fd("加载配置失败: $e")
                null
            }
            if (config == null) {
                _state.value = SplashEvent.ShowToastEvent("加载配置失败，请重试")
                _state.value = SplashEvent.ShowRetryEvent(true)
                return@launch
            }
            val shield = try {
                withContext(Dispatchers.IO) { isShielded() }
            } catch (e: Exception) {
                false
            }
            if (shield) config.review = true
            App.versionConfig = config
            _state.value = when {
                // 审核或被屏蔽：原生 IM
                config.review -> SplashEvent.IdleEvent
                // 不走原生登录：直接进入网页主页
                config.isCancelNativeLogin && config.appTabs.isEmpty() -> SplashEvent.ReadyEvent
                config.isCancelNativeLogin && config.isH5Chat() -> SplashEvent.StartEvent
                config.isCancelNativeLogin -> SplashEvent.DismissEvent
                else -> SplashEvent.CompleteEvent
            }
        }
    }

    private suspend fun fetchConfig(): ChannelVersionAppConfig? {
        if (AppBuildConfig.USE_OFFLINE_CONFIG) {
            return ChannelVersionAppConfig(review = AppBuildConfig.OFFLINE_CONFIG_REVIEW,
                isNative = AppBuildConfig.OFFLINE_CONFIG_NATIVE)
        }
        val channel = Bridger.getPackageChannel()
        val response = OSSVersionController.ossApi.getChannelVersionAppConfig(channel.name,
            AppBuildConfig.APP_SHORTID, AppBuildConfig.APP_VERSION_NAME, System.currentTimeMillis().toString())
        return if (response.isSuccessful) response.body() else null
    }

    private suspend fun isShielded(): Boolean {
        val response = OSSVersionController.appApi.postIpBlackListQuery(
            mapOf("PackageName" to AppBuildConfig.APPLICATION_ID, "PackageChannel" to Bridger.getPackageChannel().name))
        val body = response.body()?.string() ?: return false
        return Gson().fromJson(body, BlackListResult::class.java)?.data?.shield ?: false
    }
}
